// Stand-in for BlueConic's logger (tracking service): hands on to android.util.Log.
package com.blueconic.impl;

import android.util.Log;

public final class Logger {
    public void info(String message) {
        Log.i("BlueConic", message);
    }

    public void error(String message, Throwable error) {
        Log.e("BlueConic", message, error);
    }
}
