/*
 * Shows daily forecasts two ways: a column of summary rows in forecastRowsView, and a detail
 * RecyclerView whose adapter gets the same list. updateData runs on the main thread. It keeps one
 * forecast per local calendar day, hands that list to the adapter, and builds one row per day
 * through getMainView. Scrolling either the RecyclerView or the NestedScrollView turns the scroll
 * position into an index and calls updateCardShadowsForScroll. That method moves the raised card
 * from currentHighlightedPosition to the new index and records the index in the shared
 * BaronForecast instance. The static insetBottom flag must be set before a view is constructed for
 * bottom padding to be applied.
 */
package com.sybemex.forecastsdk.ui.forecast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.MotionScene;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.utils.ImageUtil;
import com.mapbox.android.gestures.Utils;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A package-private view that combines both forecast lists with an optional MotionLayout drag
 * transition.
 */
final class ForecastView extends BaseDataView {

    private final View blankView;
    private final ImageView dragViewIcon;
    private final TextView dailyView;

    private final View adViews;
    private final View line2;
    private final NestedScrollView scrollView;
    private final MotionLayout motionView;
    private final RecyclerView expandableView;
    /**
     * Last index reported by either scroll listener; both share it, so each only acts when its
     * computed index differs from the one last stored.
     */
    private int firstElementPosition;
    private final ForecastRecyclerViewAdapter mAdapter;
    private final @NonNull SimpleDateFormat dayOfWeekFormat;

    private boolean userTappedForecastFromOverview;
    /**
     * Index of the row whose card currently has elevation 5; updateCardShadowsForScroll lowers
     * this row before raising the next.
     */
    private int currentHighlightedPosition;
    private TimeZone timeZone;

    /**
     * Called with 3 each time the highlighted card changes through scrolling or a row tap.
     */
    TabLayoutAction delegate;

    private final LinearLayout forecastRowsView;

    private final RecyclerView forecastRecyclerView;

    /*-------------------------------------------------
    Interface Elements
    -------------------------------------------------*/

    public ForecastView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //Create the view
        View view = LayoutInflater.from(context).inflate(R.layout.view_forecast, this, true);

        motionView = findViewById(R.id.motionView);
        blankView = findViewById(R.id.blankView);
        dragViewIcon = findViewById(R.id.blankIcon);
        dailyView = findViewById(R.id.dailyView);
        adViews = findViewById(R.id.adViews);
        line2 = findViewById(R.id.line2);
        scrollView = findViewById(R.id.scrollView);

        // The transition stays disabled here, so the layout cannot animate until enableMotion
        // turns it on.
        MotionScene.Transition transition = motionView.getTransition(R.id.transition);
        transition.setEnabled(false);

        forecastRecyclerView = findViewById(R.id.forecastRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        forecastRecyclerView.setLayoutManager(layoutManager);

        // expandableView and forecastRecyclerView refer to the same RecyclerView; expand() toggles
        // it under the first name.
        expandableView = forecastRecyclerView;

        firstElementPosition = 0;

        mAdapter = new ForecastRecyclerViewAdapter(new ArrayList<>(), timeZone);
        expandableView.setAdapter(mAdapter);

        expandableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // If the list has no items, this is RecyclerView.NO_POSITION (-1), and
                // getChildAt(-1) then yields null, so no card is raised.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstElementPosition != firstVisibleItem) {
                    firstElementPosition = firstVisibleItem;
                    // Call the method to update card shadows based on the new index
                    updateCardShadowsForScroll(firstElementPosition);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Assumes each detail item is 380 dp tall. At density 2.0 that is 760 px, so
                // scrollY 1600 gives 1600 / 760 = 2 by integer division, and row 2 is highlighted.
                int firstVisibleIndex = scrollY / (int) Utils.dpToPx(380);

                if (firstElementPosition != firstVisibleIndex) {
                    firstElementPosition = firstVisibleIndex;
                    // Call the method to update card shadows based on the new index
                    updateCardShadowsForScroll(firstElementPosition);
                }
            }
        });

        forecastRowsView = view.findViewById(R.id.lv_forecast2);

        dayOfWeekFormat = new SimpleDateFormat("EE", Locale.US);

        // insetBottom is read only here, so changing it later has no effect on views that already
        // exist.
        if(insetBottom) ViewCompat.setOnApplyWindowInsetsListener(scrollView, new BottomInsetsListener());
    }

    /**
     * Enables the drag transition, swaps the icon to the up arrow and shows adViews; call it once,
     * because each call adds another transition listener.
     */
    public void enableMotion() {
        MotionScene.Transition transition = motionView.getTransition(R.id.transition);
        transition.setEnabled(true);
        dragViewIcon.setImageResource(R.drawable.ic_arrow_up);
        dragViewIcon.setBackgroundResource(R.drawable.bg_drag_view);
        // Every touch on the icon is forwarded to the MotionLayout, so dragging the icon drives
        // the transition; returning true consumes the event.
        dragViewIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                motionView.onTouchEvent(event);
                return true;
            }
        });
        adViews.setVisibility(View.VISIBLE);
        motionView.addTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {

            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {

            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // Reaching the end state shows the down arrow; any other completed state shows the
                // up arrow and schedules a smooth scroll back to the top 150 ms later.
                if (currentId == R.id.end) {
                    dragViewIcon.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    dragViewIcon.setImageResource(R.drawable.ic_arrow_up);
                    if (scrollView != null) {
                        scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, 0),
                                150);
                    }
                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {

            }
        });
    }

    /**
     * Switches to the detail list by showing the RecyclerView and blankView and hiding the daily
     * summary and its divider.
     */
    public void expand() {
        expandableView.setVisibility(VISIBLE);
        dailyView.setVisibility(GONE);
        line2.setVisibility(GONE);
        blankView.setVisibility(VISIBLE);
    }

    /**
     * Builds one summary row that is not attached, because attachToRoot is false, so the caller
     * must add it. Missing daytime data only hides the day icon, while missing nighttime data
     * fills in placeholders.
     */
    public View getMainView(DailyForecast dailyForecast, TimeZone timeZone) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.rowview_mainforecast, this, false);

        //cardView card
        CardView cardView = mView.findViewById(R.id.cardView);
        // Rows start flat; updateData or a shadow method raises the highlighted one to elevation
        // 5.
        cardView.setCardElevation(0.0f);

        TextView dayOfWeekView = mView.findViewById(R.id.tv_ForecastTitle);
        TextView tvDayTemp = mView.findViewById(R.id.tv_forecastHigh);
        TextView tvDayRain = mView.findViewById(R.id.tv_forecastPrecipDay);
        ImageView ivDayIcon = mView.findViewById(R.id.iv_forecastIconDay);
        TextView tvNightTemp = mView.findViewById(R.id.tv_forecastLow);
        TextView tvNightRain = mView.findViewById(R.id.tv_forecastPrecipNight);
        ImageView ivNightIcon = mView.findViewById(R.id.iv_forecastIconNight);

        Units temperatureUnit = BaronForecast.getInstance().getTemperatureUnits();

        if (dailyForecast.daytimeForecast == null || dailyForecast.daytimeForecast.weatherCodeValue == null) {
            ivDayIcon.setVisibility(View.GONE);
        } else {
            OffsetDateTime validExt = dailyForecast.daytimeForecast.validEndExt;
            if(validExt != null) {
                // The zone's offset at the current moment is applied to the forecast instant. For
                // example, 23:30 UTC in a zone at -05:00 becomes 18:30 local, and the three-letter
                // US day name is taken from that.
                ZoneId zoneId = ZoneId.of(timeZone.getID());
                ZoneOffset offset = zoneId.getRules().getOffset(LocalDateTime.now());
                OffsetDateTime dateInLocation = validExt.withOffsetSameInstant(offset);

                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("EEE");
                DateTimeFormatter localizedFormatter = formatter.withLocale(Locale.US);
                String formattedDate = dateInLocation.format(localizedFormatter);

                dayOfWeekView.setText(formattedDate);
            }
            double dayTemp = dailyForecast.daytimeForecast.temperature.getValue(temperatureUnit, temperatureUnit);
            // Math.round rounds halves up, so 21.5 gives 22 and -0.5 gives 0, followed by a degree
            // sign.
            String highTemp = Math.round(dayTemp) + "º";
            tvDayTemp.setText(highTemp);


            DataValue precipDay = dailyForecast.daytimeForecast.precipitationProbability;

            if(precipDay != null)
            {
                // The probability's source value is rounded and suffixed with a percent sign; a
                // null probability shows " %" instead.
                String precipDayValue = Math.round(precipDay.getSourceValue()) + "%";
                tvDayRain.setText(precipDayValue);
            }
            else
            {
                tvDayRain.setText(" %");
            }
            ivDayIcon.setImageResource(ImageUtil.getSybeMexIcon(dailyForecast.daytimeForecast.weatherCodeValue, false));
        }
        // Nighttime rows with no forecast or weather code get the na drawable and "---" for both
        // temperature and precipitation.
        if(dailyForecast.nighttimeForecast == null || dailyForecast.nighttimeForecast.weatherCodeValue == null) {
            ivNightIcon.setImageResource(R.drawable.na);
            tvNightRain.setText("---");
            tvNightTemp.setText("---");
        }
        else
        {
            double nightTemp = dailyForecast.nighttimeForecast.temperature.getValue(temperatureUnit, temperatureUnit);
            String lowTemp = Math.round(nightTemp) + "º";
            tvNightTemp.setText(lowTemp);

            if(dailyForecast.nighttimeForecast.precipitationProbability != null)
            {
                String precipNightValue = Math.round(dailyForecast.nighttimeForecast.precipitationProbability.getSourceValue()) + "%";
                tvNightRain.setText(precipNightValue);
            }
            else
            {
                tvNightRain.setText(" %");
            }
            ivNightIcon.setImageResource(ImageUtil.getSybeMexIcon(dailyForecast.nighttimeForecast.weatherCodeValue, true));
        }

        return mView;
    }

    /**
     * Raises the card at index and stores index both locally and in BaronForecast, which
     * updateData reads after a tap from the overview. An out-of-range index makes getChildAt
     * return null, leaving every state unchanged.
     */
    public void addShadowToCardViewAtIndex(int index) {

        View container = forecastRowsView.getChildAt(index);
        if (container != null) {
            // Find the CardView inside the container
            CardView cardView = container.findViewById(R.id.cardView);

            container.findViewById(R.id.cardView);

            // Change the elevation to add shadow
            cardView.setCardElevation(5f);

            currentHighlightedPosition = index;
            BaronForecast baronForecast = BaronForecast.getInstance();
            baronForecast.setCurrentHighlightedForecastPosition(index);
        }
    }

    public void removeShadowFromCardViewAtIndex(int index) {

        View container = forecastRowsView.getChildAt(index);
        if (container != null) {
            CardView cardView = container.findViewById(R.id.cardView);

            if(cardView != null){
                cardView.setCardElevation(0f);
            }
        }
    }

    /**
     * The previous card is always lowered, even when the new index has no row. In that case no
     * card stays raised, while currentHighlightedPosition keeps its old value.
     */
    public void updateCardShadowsForScroll(int firstVisibleIndex) {
        int previousIndex = currentHighlightedPosition;
        removeShadowFromCardViewAtIndex(previousIndex);
        addShadowToCardViewAtIndex(firstVisibleIndex);

        if(delegate != null) {
            delegate.tapForTabLayout(3);
        }
    }

        /*-------------------------------------------------
    Class Logic
    -------------------------------------------------*/
    @Override
    public void updateData(List<DailyForecast> dailyForecasts, TimeZone timeZone) {
        // Posted to the main looper so callers may invoke this from any thread; the work runs
        // later on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            List<DailyForecast> uniqueDailyForecasts = new ArrayList<>();
            // Day-of-year numbers already taken, so the first forecast seen for a local day wins.
            // Forecasts lacking a daytime part or validEndExt are dropped entirely.
            List<Integer> addedDaysOfYear = new ArrayList<>();

            for (DailyForecast dailyForecast : dailyForecasts) {
                if (dailyForecast.daytimeForecast != null) {
                    OffsetDateTime validEnd = dailyForecast.daytimeForecast.validEndExt;
                    if (validEnd != null) {
                        ZoneId zoneId = ZoneId.of(timeZone.getID());
                        ZoneOffset offset = zoneId.getRules().getOffset(LocalDateTime.now());
                        OffsetDateTime dateInLocation = validEnd.withOffsetSameInstant(offset);

                        int dayOfYear = dateInLocation.getDayOfYear();

                        if (!addedDaysOfYear.contains(dayOfYear)) {
                            addedDaysOfYear.add(dayOfYear);
                            uniqueDailyForecasts.add(dailyForecast);
                        }
                    }
                }
            }

            // An empty result leaves the adapter and the existing rows untouched.
            if (!uniqueDailyForecasts.isEmpty()) {
                mAdapter.setData(uniqueDailyForecasts, timeZone);
                mAdapter.notifyDataSetChanged();

                forecastRowsView.removeAllViews();

                // With more than 7 days, the last day is left out.
                int maxForecasts = uniqueDailyForecasts.size() > 7 ? uniqueDailyForecasts.size() - 1 : uniqueDailyForecasts.size();

                for (int i = 0; i < maxForecasts; i++) {
                    View item = getMainView(uniqueDailyForecasts.get(i), timeZone);
                    forecastRowsView.addView(item);
                    item.setClickable(true);
                    item.setFocusable(true);

                    int finalI = i;
                    item.setOnClickListener((v) -> {
                        if(scrollView != null) {
                            // Uses the same 380 dp step as the scroll listener, so tapping row 3
                            // scrolls to 3 × px(380), and the listener computes index 3 and agrees
                            // with the tap.
                            int desiredY_position = (int) Utils.dpToPx(380) * finalI;
                            scrollView.scrollTo(0, desiredY_position);

                            // Every row is lowered, not only the tracked one, so exactly one card
                            // is raised after the tap.
                            for (int j = 0; j < forecastRowsView.getChildCount(); j++) {
                                removeShadowFromCardViewAtIndex(j);
                            }

                            addShadowToCardViewAtIndex(finalI);
                            if (delegate != null) {
                                delegate.tapForTabLayout(3);
                            }
                        }
                    });

                    View view = item.findViewById(R.id.viewRow);

                    // Alternates row backgrounds: odd indexes use white_fc and even indexes use
                    // gray_f2.
                    if(i % 2 != 0) {
                        int color = getResources().getColor(R.color.white_fc);
                        view.setBackgroundColor(color);
                    }else{
                        int color = getResources().getColor(R.color.gray_f2);
                        view.setBackgroundColor(color);
                    }

                    CardView cardView = item.findViewById(R.id.cardView);

                    // Check if the user tapped the forecast from the overview
                    userTappedForecastFromOverview = BaronForecast.getInstance().getUserTappedForecastFromOverview();
                    // On a plain load row 0 is raised. After a tap from the overview, only the row
                    // matching the stored position is raised; if that position is at or beyond
                    // maxForecasts, no row is raised and the flag stays set.
                    if (!userTappedForecastFromOverview && i == 0) {
                        // If no, highlight the first element
                        cardView.setCardElevation(5f);
                        currentHighlightedPosition = i;
                    } else if (userTappedForecastFromOverview && i == BaronForecast.getInstance().getCurrentHighlightedForecastPosition()) {
                        // If yes, check if the index matches the current highlighted forecast position
                        cardView.setCardElevation(5f);
                        currentHighlightedPosition = i;
                        // Then, scroll to this item

                        forecastRecyclerView.getLayoutManager().scrollToPosition(i);
                        // Clearing the flag makes the next updateData fall back to highlighting
                        // row 0.
                        BaronForecast.getInstance().setUserTappedForecastFromOverview(false);
                    }
                }
            }
        });
    }

    /**
     * Must be set before construction, as the constructor reads it once to decide whether to
     * install BottomInsetsListener.
     */
    public static boolean insetBottom = false;

    // Pads the view's bottom by the system bar and display cutout insets
    static class BottomInsetsListener implements androidx.core.view.OnApplyWindowInsetsListener {
        @Override
        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
            return applyBottomPadding(v, insets);
        }
    }

    /**
     * Exposes the same padding logic so other views can apply it from their own inset listeners.
     */
    public static WindowInsetsCompat applyBottomInsets(View v, WindowInsetsCompat insets) {
        return applyBottomPadding(v, insets);
    }

    /**
     * Takes the bottom inset from the combined system bars and display cutout. Left, top and right
     * padding are reset to 0.
     */
    private static WindowInsetsCompat applyBottomPadding(View v, @NonNull WindowInsetsCompat insets) {
        Insets navigationBarsInsets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.displayCutout());
        v.setPadding(0, 0, 0, navigationBarsInsets.bottom);
        // Returning CONSUMED stops these insets from being passed on to child views.
        return WindowInsetsCompat.CONSUMED;
    }
}
