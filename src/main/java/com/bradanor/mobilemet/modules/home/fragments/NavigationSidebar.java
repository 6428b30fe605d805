/*
 * Fragment that inflates navigation_sidebar and, each time its view is created, installs a
 * CallbackAdapter as that root view's window-insets listener.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;

import app.callbacks.CallbackAdapter;

/** The home's tab bar as a column at the side of a tablet's screen, clear of the system bars. */
public class NavigationSidebar extends Fragment {
    public NavigationSidebar() {
        super(R.layout.navigation_sidebar);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new CallbackAdapter(this, 21));
    }
}
