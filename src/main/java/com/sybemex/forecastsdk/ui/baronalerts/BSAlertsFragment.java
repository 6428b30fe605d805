/*
 * Builds the alerts screen from three layout views that AlertsSubscription calls fill. show
 * redraws all of it: it syncs the switch to the stored state and, when alerts are active, fetches
 * the offered types, adds a name and an empty group for each saved place, has showPlace fill each
 * group with check boxes, and loads the notices. Every call goes through then, which drops the
 * answers that arrive once the view is gone.
 */
package com.sybemex.forecastsdk.ui.baronalerts;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.AlertsSubscription;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSLocationModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The alerts screen (STD_ALERTS tab): a switch that turns the alerts subscription on and off and,
 * while it is on, the alert types that the service offers under each saved place, the place's
 * chosen ones ticked (a change is saved at once), then the alerts that the service holds for the
 * subscriber, each opening its text. A call that fails is told in a toast and its change undone.
 */
public class BSAlertsFragment extends Fragment {
    private Switch alertsSwitch;
    private LinearLayout places;
    private LinearLayout notices;

    public BSAlertsFragment() {
        super(R.layout.alerts);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        alertsSwitch = view.findViewById(R.id.alertsSwitch);
        places = view.findViewById(R.id.alertsPlaces);
        notices = view.findViewById(R.id.alertsNotices);
        alertsSwitch.setOnCheckedChangeListener((button, on) -> {
            // The guard lets show and undo set the switch from code without sending another
            // request.
            if (on == AlertsSubscription.isAlertsActive()) return;
            Runnable undo = () -> alertsSwitch.setChecked(AlertsSubscription.isAlertsActive());
            if (on) {
                AlertsSubscription.registerAndActivate(then(answer -> show(), undo));
            } else {
                AlertsSubscription.deactivate(then(answer -> show(), undo));
            }
        });
        show();
    }

    /** Hands the service's answer to use while the screen is shown; a failure is told, then undone. */
    private PostCompletionHandler then(Consumer<JSONObject> use, Runnable undo) {
        return new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject serverReturn) {
                // getView() is null once the view is destroyed, so late answers never touch
                // detached views or call requireContext.
                if (getView() != null) use.accept(serverReturn);
            }

            @Override
            public void onFailure(Throwable error) {
                if (getView() == null) return;
                Toast.makeText(requireContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                undo.run();
            }
        };
    }

    private void show() {
        alertsSwitch.setChecked(AlertsSubscription.isAlertsActive());
        places.removeAllViews();
        notices.removeAllViews();
        if (!AlertsSubscription.isAlertsActive()) return;
        // A failure to fetch the type list only shows a toast; the empty undo leaves the screen
        // cleared.
        AlertsSubscription.getSubscriptionTypes(then(answer -> {
            for (BSLocationModel place : BSFavLocManager.getInstance().getLocations()) {
                TextView name = new TextView(requireContext());
                name.setText(place.getNickName());
                name.setTypeface(Typeface.DEFAULT_BOLD);
                name.setPadding(0, 24, 0, 0);
                LinearLayout types = new LinearLayout(requireContext());
                types.setOrientation(LinearLayout.VERTICAL);
                places.addView(name);
                places.addView(types);
                // Each place's group is added at once and filled by its own later request, so the
                // groups keep the places' order whichever answer arrives first.
                showPlace(place, answer.optJSONArray("alert_types"), types);
            }
        }, () -> { }));
        // The notices load alongside the type list, not after it.
        showNotices();
    }

    /** Ticks in group the alert types that place is subscribed to on the service. */
    private void showPlace(BSLocationModel place, JSONArray alertTypes, LinearLayout group) {
        AlertsSubscription.getSubscriptions(place, then(answer -> {
            // The subscriptions array is turned into JSON text and searched for each quoted code;
            // e.g. in ["TOR","SVR"] the code SVR matches as "SVR" with its quotes, which keeps a
            // code from matching inside a longer one. A missing array becomes the text null, and
            // then nothing is ticked.
            String chosen = String.valueOf(answer.optJSONObject("subscription_profile").optJSONArray("subscriptions"));
            // Clearing first lets a retry after a failed save rebuild the group instead of
            // appending a second set of boxes.
            group.removeAllViews();
            for (int i = 0; i < alertTypes.length(); i++) {
                CheckBox type = new CheckBox(requireContext());
                type.setText(alertTypes.optJSONObject(i).optString("name"));
                type.setTag(alertTypes.optJSONObject(i).optString("code"));
                // The box is ticked before its listener is attached, so the initial state triggers
                // no save.
                type.setChecked(chosen.contains(JSONObject.quote((String) type.getTag())));
                // Each toggle saves every ticked code in the group, not only the one that changed.
                type.setOnCheckedChangeListener((box, checked) -> save(place, alertTypes, group));
                group.addView(type);
            }
        }, () -> { }));
    }

    private void save(BSLocationModel place, JSONArray alertTypes, LinearLayout group) {
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            CheckBox type = (CheckBox) group.getChildAt(i);
            if (type.isChecked()) chosen.add((String) type.getTag());
        }
        // Stored on the place before the request; on failure showPlace redraws the boxes from the
        // service's answer, which undoes the tick.
        place.setSubscriptions(chosen);
        AlertsSubscription.updateSubscriptions(place, then(answer -> showNotices(), () -> showPlace(place, alertTypes, group)));
    }

    private void showNotices() {
        AlertsSubscription.retrieveAlerts(then(answer -> {
            notices.removeAllViews();
            JSONArray held = answer.optJSONArray("notices");
            for (int i = 0; held != null && i < held.length(); i++) {
                JSONObject notice = held.optJSONObject(i);
                TextView alert = new TextView(requireContext());
                alert.setText(notice.optString("name"));
                alert.setTextSize(18);
                alert.setPadding(0, 24, 0, 24);
                // The tapped notice's name and text travel as the caption and text extras that
                // PlainTextActivity reads.
                alert.setOnClickListener(v -> startActivity(new Intent(requireContext(), PlainTextActivity.class)
                        .putExtra("caption", notice.optString("name")).putExtra("text", notice.optString("text"))));
                notices.addView(alert);
            }
        }, () -> { }));
    }
}
