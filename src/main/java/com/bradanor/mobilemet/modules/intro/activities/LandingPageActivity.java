/*
 * Runs the app's startup behind a splash, then hands over to the home. onCreate shows any
 * secondary splash image saved in the files directory, subscribes to SybeMexConfig for a newer
 * one, and creates the StartupController. onResume begins startup unless it is already complete,
 * and the pause, resume and stop calls are forwarded so the controller holds back completion while
 * this screen is paused. Both outcomes, completed and no network, end in openHome, which marks the
 * landing page as launched, forwards the launch extras and finishes this screen.
 */
package com.bradanor.mobilemet.modules.intro.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.listeners.SecondarySplashDownloadListener;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.controllers.StartupController;
import com.bradanor.mobilemet.modules.intro.controllers.StartupControllerListener;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

import java.io.File;

/**
 * The launcher: runs the app's startup, then opens the home. Meanwhile it shows the secondary splash
 * that the device has, and the new one once the config has downloaded it. The extras it was started
 * with (the map widget's tab=STD_MAP, widgetLatitude, widgetLongitude, widgetIsCurrentLocation) go on
 * to the home, which opens that tab with them.
 */
public class LandingPageActivity extends AppCompatActivity implements StartupControllerListener, SecondarySplashDownloadListener {
    private StartupController startupController;
    private ImageView splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splash = new ImageView(this);
        setContentView(splash);
        showSecondarySplash();
        // Paired with the removal in onDestroy.
        SybeMexConfig.getInstance(this).secondarySplashListeners.add(this);
        startupController = new StartupController(this);
        // The delegate is set here, before onResume first calls beginStartup, so neither outcome
        // can reach a null delegate.
        startupController.delegate = this;
    }

    @Override
    public void secondarySplashDownloaded() {
        // The callback can come off the main thread, so the ImageView update is moved to the UI
        // thread.
        runOnUiThread(this::showSecondarySplash);
    }

    private void showSecondarySplash() {
        File image = new File(getFilesDir(), SybeMexConfig.SECONDARY_SPLASH_FILE);
        // Without the file, the splash ImageView stays empty.
        if (image.exists()) {
            splash.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called before the completion check, so a completion held back while paused is delivered
        // first.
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
    protected void onDestroy() {
        super.onDestroy();
        SybeMexConfig.getInstance(this).secondarySplashListeners.remove(this);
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
        // Copying the extras keeps a widget's tab request, for example tab=STD_MAP with its
        // coordinates, for the home.
        if (getIntent().getExtras() != null) {
            home.putExtras(getIntent().getExtras());
        }
        startActivity(home);
        // finish removes the landing page, so pressing back from the home does not return to the
        // splash.
        finish();
    }
}
