/*
 * Callout view that shows a place pin's nickname, a current conditions line, a weather icon and
 * the first alert type, inflated from the conditions balloon layout. Every constructor runs
 * initViews to bind the child views. Only the constructor that takes a fragment sets
 * tiledMapFragment, which getInfoWindow and updateCurrentConditions both use to look up the pin
 * and to refresh the progress bar. MetarPinsLayer builds one per request and calls getInfoWindow,
 * which fills the views from the pin and returns this view, or null when the symbol has no pin.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Utilities.UnitConverter;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.ui.maps.AdvancedMapboxFragment;
import com.sybemex.forecastsdk.utils.ImageUtil;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.List;

public class MyInfoWindow extends FrameLayout
{
    /**
     * Used to look up the pin behind a symbol and to update the fragment's progress bar after each
     * refresh.
     */
    private AdvancedMapboxFragment tiledMapFragment;

    private TextView caption, text1, text2;
    private ImageView icon, arrowIcon, triangleIcon;

    public MyInfoWindow(Context context, Activity activity, AdvancedMapboxFragment fragment)
    {
        super(context);

        this.tiledMapFragment = fragment;

        initViews();
    }

    public MyInfoWindow(@NonNull Context context)
    {
        super(context);
        initViews();
    }

    public MyInfoWindow(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public MyInfoWindow(@NonNull Context context,
                        @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews()
    {
        View view = inflate(getContext(), R.layout.location_conditions_balloon, this);
        caption = (TextView)view.findViewById(R.id.caption);

        text1 = (TextView)view.findViewById(R.id.textView1);
        text2 = (TextView)view.findViewById(R.id.textView2);
        icon = (ImageView)view.findViewById(R.id.weatherIcon);
        arrowIcon = (ImageView)view.findViewById(R.id.arrowIcon);
        triangleIcon = (ImageView)view.findViewById(R.id.triangleIconForAlerts);

        // The arrow starts hidden. updateCurrentConditions shows it only for temporary device pins
        // or when alerts exist.
        arrowIcon.setVisibility(INVISIBLE);
    }

    public View getInfoWindow(Symbol symbol)
    {
        PlacePin pushPlacePin = tiledMapFragment.getPinForMarker(symbol);
        setBackgroundColor(Color.BLACK);

        if (pushPlacePin != null)
        {
            updateCurrentConditions(pushPlacePin);

            return this;
        }
        else
        {
            return null;
        }
    }

    public void updateCurrentConditions(PlacePin placePin)
    {

        caption.setText(placePin.loc.getNickName());

        // Pins whose location uuid contains tempDevice show the arrow; the alerts check further
        // down can turn it on again for any pin that has alerts.
        if (placePin.loc.getUuid().contains("tempDevice"))
        {
            arrowIcon.setVisibility(VISIBLE);
        }
        else
        {
            arrowIcon.setVisibility(INVISIBLE);
        }

        Condition condition = placePin.loc.getCondition();
        if (condition != null)
        {

            final Units windSpeedUnits = BaronForecast.getInstance().getWindUnits();
            final Units tempUnits = BaronForecast.getInstance().getTemperatureUnits();

            //wind speed
            double wind = -1000d;
            // The -1000 starting value means no wind speed, and it leaves the wind part out of the
            // text.
            if (condition.windSpeed != null)
            {
                wind = condition.windSpeed.getValue(windSpeedUnits, windSpeedUnits);
            }
            //Wind direction
            String cardinalWindDirection = "";
            if (condition.windDirection != null)
            {
                cardinalWindDirection = UnitConverter.degreesToCompass(condition.windDirection.getSourceValue());
            }
            //Building wind string
            String sWind = "";
            if (wind != -1000)
            {
                // Example: a speed of 12.4 with direction text NE gives 12, a space, the
                // configured wind label, a space and NE.
                sWind = Math.round(wind) + " " + BaronForecast.getInstance().getWindLabel() + ' ' + cardinalWindDirection;
            }

            //Temperature
            String sTemperaturte = Math.round(condition.temperature.getValue(tempUnits, tempUnits)) + "\u00ba";
            //Building condition string
            String sConditions = "--";
            // With a wind string the line reads like 72º, Wind followed by that string, for a
            // temperature of 71.6; without one it holds only the rounded temperature.
            if (sWind.length() > 0)
            {
                sConditions = sTemperaturte + ", Wind " + sWind;
            }
            else
            {
                sConditions = sTemperaturte;
            }

            //Icon
            Integer iconId = ImageUtil.getSybeMexIcon(condition.weatherCodeValue, !condition.daylight);
            // A result of -1 hides the icon, and any other value is used as a drawable resource
            // id; night is passed as the negation of the daylight flag.
            if (iconId == -1)
            {
                icon.setVisibility(INVISIBLE);
            }
            else
            {
                icon.setVisibility(VISIBLE);
                icon.setImageResource(iconId);
            }

            //set conditions string to Textview
            text1.setText(sConditions);
        }
        else
        {
            icon.setVisibility(INVISIBLE);
            text1.setText("--");
        }

        List<Alert> alerts = placePin.loc.getAlerts();

        // "--" is shown while the alerts are not known
        String alertString = "--";

        // Null alerts keep the -- placeholder and hide the triangle. An empty list hides both the
        // triangle and the second text line. A non-empty list shows the first alert's type along
        // with the triangle and the arrow.
        if (alerts != null)
        {
            if (alerts.size() > 0)
            {
                alertString = alerts.get(0).type;
                triangleIcon.setVisibility(VISIBLE);
                arrowIcon.setVisibility(VISIBLE);
            }
            else
            {
                triangleIcon.setVisibility(GONE);
                alertString = null;
            }
        }
        else
        {
            triangleIcon.setVisibility(GONE);
        }

        if (alertString != null)
        {
            text2.setText(alertString);
            text2.setVisibility(VISIBLE);
        }
        else
        {
            text2.setVisibility(GONE);
        }

        // Runs on every refresh, including when the condition or the alerts are missing.
        tiledMapFragment.updateProgressBar();
    }

}
