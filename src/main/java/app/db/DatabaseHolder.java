/*
 * Mutable slot for a framework SQLite database, null until a caller assigns it.
 */
package app.db;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

public final class DatabaseHolder {

    public FrameworkSQLiteDatabase database = null;
}
