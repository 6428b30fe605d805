package com.bradanor.mobilemet.modules.intro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.controllers.StartupController;
import com.bradanor.mobilemet.modules.intro.controllers.StartupControllerListener;

/**
 * The launcher: runs the app's startup, then opens the home. The extras it was started with (the
 * map widget's tab=STD_MAP, widgetLatitude, widgetLongitude, widgetIsCurrentLocation) go on to the
 * home, which opens that tab with them.
 */
public class LandingPageActivity extends AppCompatActivity implements StartupControllerListener {
    private StartupController startupController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startupController = new StartupController(this);
        startupController.delegate = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startupController.onResume();
        if (!startupController.isStartupComplete()) {
            startupController.beginStartup();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        startupController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        startupController.onStop();
    }

    @Override
    public void startupCompleted() {
        openHome();
    }

    /** The home still opens, with the config the app has. */
    @Override
    public void noInternetFoundOnStartup() {
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        openHome();
    }

    private void openHome() {
        SybeMexApplication.getInstance().isLandingPageLaunched = true;
        Intent home = new Intent(this, MobileMetActivity.class);
        if (getIntent().getExtras() != null) {
            home.putExtras(getIntent().getExtras());
        }
        startActivity(home);
        finish();
    }
}
