package com.bradanor.mobilemet.modules.home.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;

/** The home's tab bar as a column at the side of a tablet's screen, clear of the system bars. */
public class NavigationSidebar extends Fragment {
    public NavigationSidebar() {
        super(R.layout.navigation_sidebar);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Once app.callbacks.CallbackAdapter compiles, this is: new CallbackAdapter(this, 21)
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
            v.setPadding(bars.left + margin, bars.top, bars.right + margin, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
