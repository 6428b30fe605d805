/*
 * An adapter that binds one row per DailyForecast: a date title taken from the end of the daytime
 * period in the given zone, and one text line each for the day and night periods. setData swaps
 * the list and the zone without notifying, so the caller must trigger the redraw.
 */
package com.sybemex.forecastsdk.ui.forecast;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BaronForecast;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The detail pages of the forecast, one per day: its date, then its daytime and night forecasts. */
class ForecastRecyclerViewAdapter extends RecyclerView.Adapter<ForecastRecyclerViewAdapter.DayHolder> {
    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView day;
        final TextView night;

        DayHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_detailTitle);
            day = view.findViewById(R.id.tv_detailDay);
            night = view.findViewById(R.id.tv_detailNight);
        }
    }

    /**
     * Held by reference, not copied; the caller must not change it without notifying the adapter.
     */
    private List<DailyForecast> days;
    private TimeZone timeZone;

    ForecastRecyclerViewAdapter(List<DailyForecast> days, TimeZone timeZone) {
        setData(days, timeZone);
    }

    /** Each day must have a daytime forecast with its end time. */
    void setData(List<DailyForecast> days, TimeZone timeZone) {
        this.days = days;
        this.timeZone = timeZone;
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowview_forecastdetail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        DailyForecast forecast = days.get(position);
        // ZoneId.of reads the TimeZone's id, e.g. GMT-07:00, and the end instant is converted into
        // that zone; e.g. 03:00 UTC on a Tuesday shows as Monday under GMT-07:00.
        holder.title.setText(forecast.daytimeForecast.validEndExt.atZoneSameInstant(ZoneId.of(timeZone.getID()))
                .format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US)));
        holder.day.setText(describe("Day", "High", forecast.daytimeForecast));
        holder.night.setText(describe("Night", "Low", forecast.nighttimeForecast));
    }

    /** e.g. "Day: Sunny, High 75º, precipitation 10%". */
    private static String describe(String part, String temperature, DailyForecast.Period period) {
        // A missing period, such as a night without data, prints e.g. "Night: ---" instead of
        // failing.
        if (period == null) return part + ": ---";
        Units units = BaronForecast.getInstance().getTemperatureUnits();
        // A missing probability leaves a blank before the % sign; the source value is rounded,
        // e.g. 9.6 gives 10.
        String precipitation = period.precipitationProbability == null ? " " : String.valueOf(Math.round(period.precipitationProbability.getSourceValue()));
        // Temperatures round half up, e.g. 74.5 shows as 75.
        return part + ": " + period.weatherCodeText + ", " + temperature + " " + Math.round(period.temperature.getValue(units, units))
                + "º, precipitation " + precipitation + "%";
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
