/*
 * Hosts the home. On first launch it sits behind a terms dialog that cannot be cancelled. Once the
 * terms are accepted, now or on an earlier launch as stored in the settings preferences,
 * proceedAfterTerms fills the tab bar from SybeMexConfig's tabs and shows a starting tab. Each
 * selection, by tap or by showTab calls from screens such as the tiles home, replaces the content
 * area with a new screen from TabController. The remote config's primary color reaches the action
 * bar when its fetch callback runs.
 */
package com.bradanor.mobilemet.modules.home.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.dialogs.AcceptTermsPopupDialogListener;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.interfaces.NavTab;
import com.bradanor.mobilemet.utils.RCValues;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

import java.util.List;

import app.callbacks.CallbackAdapter;
import app.tabs.NavTabAdapter;

/**
 * The home: once the terms of use are accepted, a tab bar with the tabs of the UI config, and the
 * screen of the selected tab above it. The tab named by the "tab" extra opens first, with the
 * extras as its arguments; otherwise the first tab.
 */
public class MobileMetActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /** Preferences of the alerts configuration. */
    public static final String ALERT_CONFIG_SP = "AlertConfig";
    /**
     * Key in the settings preferences; once it is true, later launches skip the dialog.
     */
    static final String TERMS_ACCEPTED = "termsAccepted";

    public boolean awaitingTermsAcceptance;
    private final AppRouter appRouter = new AppRouter();
    private GridView tabBar;
    private List<TabController.Tab> tabs;

    /** Moves between the pages pushed over the tabs. */
    public static final class AppRouter {
        /**
         * popBackStack is asynchronous: the pop happens when the fragment manager next runs its
         * pending transactions.
         */
        public void popPage(MobileMetActivity activity) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    public AppRouter getAppRouter() {
        return appRouter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabBar = findViewById(R.id.tabBar);
        RCValues remoteConfig = RCValues.getInstance();
        remoteConfig.fetch(() -> getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(remoteConfig.appPrimaryColor))));
        if (getSharedPreferences(SybeMexConfig.SETTINGS, MODE_PRIVATE).getBoolean(TERMS_ACCEPTED, false)) {
            proceedAfterTerms();
        } else {
            awaitingTermsAcceptance = true;
            AcceptTermsPopupDialogListener listener = new CallbackAdapter(this, 0);
            // setCancelable(false) leaves the accept button as the only way to dismiss the dialog.
            new AlertDialog.Builder(this).setTitle(R.string.terms_title).setMessage(R.string.terms_message).setCancelable(false)
                    .setPositiveButton(R.string.terms_accept, (dialog, which) -> listener.onAccepted()).show();
        }
    }

    public void proceedAfterTerms() {
        getSharedPreferences(SybeMexConfig.SETTINGS, MODE_PRIVATE).edit().putBoolean(TERMS_ACCEPTED, true).apply();
        tabs = SybeMexConfig.getInstance(this).tabs;
        // On phones every tab gets its own column, so the bar is a single row. On tablets the
        // layout's column count is kept.
        if (!getResources().getBoolean(R.bool.tablet_mode)) tabBar.setNumColumns(tabs.size());
        tabBar.setAdapter(new NavTabAdapter(this, tabs.toArray(new NavTab[0])));
        tabBar.setOnItemClickListener(this);
        // The loop does not break, so the last tab whose type matches the "tab" extra wins. For
        // example, tabs [STD_TILES, STD_MAP, STD_MAP] with tab=STD_MAP start at index 2. No extra
        // or no match leaves index 0.
        int first = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).type.name().equals(getIntent().getStringExtra("tab"))) first = i;
        }
        // With an empty tab list the content area stays blank instead of failing on index 0.
        if (!tabs.isEmpty()) showTab(first);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showTab(position);
    }

    public void showTab(int index) {
        TabController.Tab tab = tabs.get(index);
        Bundle args = new Bundle();
        // Only a tab of the type named by the "tab" extra receives the launch extras. The keys put
        // afterwards override any extras of the same name.
        if (tab.type.name().equals(getIntent().getStringExtra("tab"))) args.putAll(getIntent().getExtras());
        // TiledHomeFragment reads this index back to find its own tab's tiles.
        args.putInt(SybeMexConfig.PAGE, index);
        args.putString("title", tab.title);
        if (tab.url != null) args.putString("url", tab.url);
        // replace runs without addToBackStack, so tab switches never enter the back stack, and
        // AppRouter.popPage only undoes pages pushed on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, TabController.createScreen(this, tab, args)).commit();
        tabBar.setItemChecked(index, true);
        setTitle(tab.title);
    }
}
