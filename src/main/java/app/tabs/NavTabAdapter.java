/*
 * Builds the navigation item adapter from a context and nav tabs, adding nothing to its parent.
 */
package app.tabs;

import android.content.Context;

import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.modules.home.models.NavItemAdapter;

public final class NavTabAdapter extends NavItemAdapter {
    public NavTabAdapter(Context context, NavTab[] items) {
        super(context, items);
    }
}
