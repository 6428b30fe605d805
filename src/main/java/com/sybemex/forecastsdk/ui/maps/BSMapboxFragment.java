package com.sybemex.forecastsdk.ui.maps;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bradanor.velocityweather.UI.Animation.AnimationBar;
import com.bradanor.velocityweather.UI.Animation.AnimationBarView;
import com.bradanor.velocityweather.UI.LegendsBar.LegendsBarView;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSAdInfo;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.ui.ads.AdFragment;

import java.time.ZonedDateTime;

/**
 * BSMapboxFragment
 * <p>
 * Map fragment with an animation bar, a legend bar, an active layer button and an ad container.
 */

public class BSMapboxFragment extends AdvancedMapboxFragment {
    
    // set up some weather centric widgets to display data from the Velocity API
    private final TextView legendTimeLeft = null;
    private final TextView legendTimeRight = null;
    private AnimationBar animationBar = null;
    
    private Button activeLayerBtn;
    
    public void setProductText(String legend, int currentSpot, int animationIntervals) {
        
        if (legendTimeLeft != null) {
            if (currentSpot == 0) {
                legendTimeLeft.setText(getResources().getString(R.string.nowCaps));
            } else {
                legendTimeLeft.setText(getResources().getString(R.string.pastCaps));
            }
        }
        
        if (legendTimeRight != null) {
            if (animationIntervals == 0) {
                legendTimeRight.setText(getResources().getString(R.string.nowCaps));
            } else {
                legendTimeRight.setText(getResources().getString(R.string.futureCaps));
            }
        }
    }
    
    public void setSecondaryProductText(String secondaryLegend) {
    }
    
    public void updateLocationName() {
        BSCoreLocationModel location = BSActiveLocationManager.getInstance().getSelectedLocation();
        if (location == null) {
            return;
        }
        
        location.getNickName();
    }
    
    /**
     * True only in the PLAYING or PAUSED state. animationBar is assigned in onCreateView, so
     * calling this before the view exists throws a NullPointerException.
     */
    public boolean isLapsing() {
        return animationBar.getAnimationBarState() == AnimationBar.AnimationBarState.PLAYING ||
                animationBar.getAnimationBarState() == AnimationBar.AnimationBarState.PAUSED;
    }
    
    public void setAnimationBarProgress(ZonedDateTime date, int progress) {
        animationBar.setProgress(progress);
        animationBar.setDate(date);
    }

    public void setAnimationBarState(AnimationBar.AnimationBarState state) {
        animationBar.setState(state);
    }
    
    public void setAnimationBarStartEndNowDate(ZonedDateTime startDate, ZonedDateTime endDate,
            ZonedDateTime nowDate) {
        animationBar.setStartEndNowDate(startDate, endDate, nowDate);
    }

    /**
     * Used for the animation bar. It moves the view clear of system bars and display cutouts on
     * the left and right, and leaves the bottom margin alone. The view's layout params must be
     * MarginLayoutParams, or the cast throws. Returning CONSUMED stops the insets from reaching
     * this view's children.
     */
    private static WindowInsetsCompat applyHorizontalInsets(View view, WindowInsetsCompat windowInsets) {
        // Get the safe insets
        Insets safeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() |  WindowInsetsCompat.Type.displayCutout());

        // Get layout params
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Update the margins depending on the orientation size of the safe insets
        mlp.leftMargin = safeInsets.left;
        mlp.rightMargin = safeInsets.right;

        // Update the layout
        view.setLayoutParams(mlp);

        // Return consumed windowInsets
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Used for the ad container, the only view here that also takes the bottom inset. This keeps
     * the ad above the navigation bar as well as clear of side cutouts.
     */
    private static WindowInsetsCompat applyBottomHorizontalInsets(View view, WindowInsetsCompat windowInsets) {
        // Get the safe insets
        Insets safeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() |  WindowInsetsCompat.Type.displayCutout());

        // Get layout params
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Update the margins depending on the orientation size of the safe insets
        mlp.bottomMargin = safeInsets.bottom;
        mlp.leftMargin = safeInsets.left;
        mlp.rightMargin = safeInsets.right;

        // Update the layout
        view.setLayoutParams(mlp);

        // Return consumed windowInsets
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Not static because it needs the display density from getResources(). Only the left margin
     * changes. The right margin keeps its layout value.
     */
    WindowInsetsCompat applyStartInsetWithPadding(View view, WindowInsetsCompat windowInsets) {
        // Get the safe insets
        Insets safeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() |  WindowInsetsCompat.Type.displayCutout());

        // Convert the 8dp value to pixels
        float scale = getResources().getDisplayMetrics().density;
        // The + 0.5f rounds to the nearest pixel. For example, at density 2.75 this is 8 * 2.75 +
        // 0.5 = 22.5, which truncates to 22 px.
        int marginInPixels = (int) (8 * scale + 0.5f);

        // Get layout params
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Update the start margin depending on the orientation size of the safe insets
        mlp.leftMargin = safeInsets.left + marginInPixels;

        // Update the layout
        view.setLayoutParams(mlp);

        // Return consumed windowInsets
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Used for the legend bar. It sets only the left and right margins from the combined
     * system-bar and cutout insets.
     */
    private static WindowInsetsCompat applySideInsets(View view, WindowInsetsCompat windowInsets) {
        // Get the safe insets
        Insets safeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() |  WindowInsetsCompat.Type.displayCutout());

        // Get layout params
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Update the start and end margins depending on the orientation size of the safe insets
        mlp.leftMargin = safeInsets.left;
        mlp.rightMargin = safeInsets.right;

        // Update the layout
        view.setLayoutParams(mlp);

        // Return consumed windowInsets
        return WindowInsetsCompat.CONSUMED;
    }
    @Override
    public void checkPlaces() {
        super.checkPlaces();
        updateLocationName();
    }
    
    /**
     * Needs activeLayerBtn and mapController to be set, because updateActiveLayerBtn dereferences
     * both.
     */
    @Override
    public void mapUpdated() {
        updateLocationName();
        updateActiveLayerBtn();
    }
    
    /**
     * Creates the view for the fragment
     * @param inflater our default layout inflater
     * @param container our parent view group
     * @param savedInstanceState our saved instance state
     * @return a view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        destroyed = false;
        
        // create the layout from the xml
        topView = inflater.inflate(R.layout.mapbox, container, false);
        
        // set up the active layer caption button
        activeLayerBtn = topView.findViewById(R.id.activeLayerBtn);
        // Stays hidden until updateActiveLayerBtn first gives it a product name and makes it
        // visible.
        activeLayerBtn.setVisibility(View.GONE);
        activeLayerBtn.setOnClickListener(new FragmentClickListener(2, this));
        
        // if we have ad content add an ad fragment
        if (BaronForecast.mapAdKey != null) {
            // The child fragment manager ties the ad fragment's lifecycle to this fragment.
            setupAds(getChildFragmentManager(), BaronForecast.mapAdKey);
        }
        
        AnimationBarView animationBarView = (AnimationBarView) findViewById(R.id.mapAnimationBar);
        // set up the weather centric widgets
        animationBar = animationBarView.getAnimationBar();
        animationBar.setOnAnimationBarListener(new AnimationBar.AnimationBarListener() {

            @Override
            public void onAnimationProgressChanged(int progress) {
                mapController.setMapAnimationProgress(progress);
            }

            @Override
            public void onNowButtonClick() {
                mapController.stopMapAnimation();
            }

            @Override
            public void onStateButtonClick(AnimationBar.AnimationBarState newState) {
                if (newState == AnimationBar.AnimationBarState.PLAYING) {
                    mapController.startMapAnimation();
                } else {
                    // Every state other than PLAYING pauses the controller. The bar is then forced
                    // to PAUSED so it matches the controller.
                    mapController.pauseMapAnimation();
                    animationBar.setState(AnimationBar.AnimationBarState.PAUSED);
                }
            }
        });

        LegendsBarView animationLegendView = topView.findViewById(R.id.mapLegendBar);
        legendsBarView = animationLegendView;
        
        mLegendsBar = animationLegendView.getLegendsBar();

        // get the padding from resources
        Resources res = getResources();
        // These pixel sizes are assigned before init() is called below.
        mapPaddingTop = res.getDimensionPixelSize(R.dimen.map_padding_top);
        mapPaddingBottom = res.getDimensionPixelSize(R.dimen.map_padding_bottom);
        mapPaddingWithLegend = res.getDimensionPixelSize(R.dimen.map_padding_with_legend);

        // set up the inital map data
        init();

        return topView;
    }

    /**
     * Callback when view has been created
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View main = view.findViewById(R.id.main);

        // With compat dispatch, each child of main receives the insets on its own. A listener
        // returning CONSUMED therefore does not starve its siblings, even on older API levels.
        ViewGroupCompat.installCompatInsetsDispatch(main);

        ViewCompat.setOnApplyWindowInsetsListener(activeLayerBtn, new MapCallbackAdapter(this, 0));
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mapAnimationBar), BSMapboxFragment::applyHorizontalInsets);
        ViewCompat.setOnApplyWindowInsetsListener(legendsBarView, BSMapboxFragment::applySideInsets);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.adContainer), BSMapboxFragment::applyBottomHorizontalInsets);
    }

    /**
     * Called when the view is removed from the window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called when an item is selected from the action bar.
     * @param item the menu item selected
     * @return TRUE if the action has been taken care of, FALSE otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item opens layer selection, but the result still comes from super, so the item
        // is not reported as handled here.
        if (item.getItemId() == R.id.mapOverlay) {
            openMapLayersActivity(null);
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * v is unused, so the menu path can pass null.
     */
    void openMapLayersActivity(View v) {
        showMapLayersActivity(0);
    }
    
    /**
     * An ad network key of "none" turns ads off. A null key throws at compareTo.
     */
    private void setupAds(FragmentManager fragmentManager, BSAdInfo adInfo) {
        // if we have set a name for the ads
        String adNetworkKey = adInfo.getAdNetworkKey();
        String adSizeAsString = adInfo.getAdSizeAsString();
        if (adNetworkKey.compareTo("none") != 0) {
            // and no fragment in the container, then add an ad fragment with
            // the name given by the network and size given
            if (fragmentManager.findFragmentById(R.id.adContainer) == null) {
                Bundle b = new Bundle();
                b.putString("unit", adNetworkKey);
                b.putString("size", adSizeAsString);
                b.putBoolean("forceBanner", false);
                Fragment adFragment = new AdFragment();
                adFragment.setArguments(b);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.adContainer, adFragment);
                // Committing after state has been saved does not throw here, but the transaction
                // may be lost if the state is restored later.
                transaction.commitAllowingStateLoss();
            }
        }
    }
    
    /**
     * Requires mapController to have a displayed product, since its displayName becomes the button
     * caption.
     */
    public void updateActiveLayerBtn() {
        activeLayerBtn.setVisibility(View.VISIBLE);
        activeLayerBtn.setText(mapController.getDisplayedProduct().displayName);
    }
}
