/*
 * Shows a dialog with a title, an optional message and a clickable list of parcelable entries,
 * then acts on the entry the user taps. newInstance packs the title, message and entries into the
 * argument bundle. onCreateView reads them back, fills an AlertsListAdapter and routes its row
 * clicks to handleEntryClick. Alert entries open a plain-text activity with their contents.
 * Location entries either change the selected location or create and register a favorite, and only
 * a successful save notifies the registered state listeners before dismissing. The listener list
 * and the creating flag are shared between click handling and the asynchronous server callback.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;
import com.sybemex.forecastsdk.ui.baronalerts.PlainTextActivity;

import java.util.ArrayList;
import java.util.List;

public class LocationConditionsDialog extends DialogFragment {
    /**
     * Called only from the successful save-place path, just before dismiss; cancelling the dialog
     * or selecting an existing location does not call it.
     */
    public interface LocationsConditionsDialogStateListener {
        void dialogWillDismiss();
    }
    
    /**
     * Filled only through addStateListener and not stored in the arguments, so a fragment rebuilt
     * through the no-argument constructor starts with an empty list.
     */
    private final List<LocationsConditionsDialogStateListener> listeners;
    
    /**
     * Set before the favorite is sent to the server and cleared in both completion callbacks, so
     * it stays true for as long as a save request is pending.
     */
    private boolean creating = false;

    /**
     * The parcel layout is caption then subcaption, and subclasses append their own fields after
     * these two, so each factory must read the fields in exactly the order they were written.
     */
    public static class Entry implements Parcelable {
        public static final Creator<Entry> CREATOR = new MyFactory();
        
        public final String caption;
        public final String subcaption;
        
        public Entry(String caption) {
            this.caption = caption;
            subcaption = null;
        }
        
        public Entry(String caption, String subcaption) {
            this.caption = caption;
            this.subcaption = subcaption;
        }

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(caption);
            dest.writeString(subcaption);
        }
        
        public static class MyFactory implements Creator<Entry> {
            private MyFactory() {}

            @Override
            public Entry createFromParcel(Parcel source) {
                String caption = source.readString();
                String subcaption = source.readString();
                return new Entry(caption, subcaption);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        }
        
        /**
         * ArrayAdapter fills its text view with toString(), so the caption is the text shown in
         * the primaryItem view of each row.
         */
        @NonNull
        @Override
        public String toString() {
            return caption;
        }
    }
    
    public static class AlertEntry extends Entry {
        /**
         * This hides Entry.CREATOR because Android looks up CREATOR on the concrete class, so an
         * AlertEntry comes back from a parcel with its contents intact.
         */
        public static final Creator<AlertEntry> CREATOR = new MyFactory();
        
        public final String contents;
        
        public AlertEntry(String caption, String subcaption, String contents) {
            super(caption, subcaption);
            this.contents = contents;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(contents);
        }
        
        public static class MyFactory implements Creator<AlertEntry> {
            private MyFactory() {}

            @Override
            public AlertEntry createFromParcel(Parcel source) {
                String caption = source.readString();
                String subcaption = source.readString();
                String contents = source.readString();
                
                return new AlertEntry(caption, subcaption, contents);
            }

            @Override
            public AlertEntry[] newArray(int size) {
                return new AlertEntry[size];
            }
        }
    }

    /**
     * The mode picks the click action: MORE_CONDITIONS (1) selects the location with this id, and
     * SAVE_PLACE (0) saves the name, lat and lon as a new favorite.
     */
    public static class LocationDetailsEntry extends Entry {
        public static final int MORE_CONDITIONS = 1;
        public static final int SAVE_PLACE = 0;
        public static final Creator<LocationDetailsEntry> CREATOR = new MyFactory();

        public final String id;
        public final int mode;
        public final double lat;
        public final double lon;
        public final String name;

        /**
         * Only the caption is passed up, so subcaption is null and the adapter hides the secondary
         * text for these rows.
         */
        public LocationDetailsEntry(String caption, String id, String name, double lat, double lon, int mode) {
            super(caption);

            this.id = id;
            this.mode = mode;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }
        
        /**
         * The written order is caption, null subcaption, id, name, lat, lon, mode, and
         * createFromParcel reads the same sequence back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeDouble(this.lat);
            dest.writeDouble(this.lon);
            dest.writeInt(this.mode);
        }

        public static class MyFactory implements Creator<LocationDetailsEntry> {
            private MyFactory() {}

            @Override
            public LocationDetailsEntry createFromParcel(Parcel source) {
                String caption = source.readString();
                source.readString(); // subcaption, always null here
                String id = source.readString();
                String name = source.readString();
                double lat = source.readDouble();
                double lon = source.readDouble();
                int mode = source.readInt();
                return new LocationDetailsEntry(caption, id, name, lat, lon, mode);
            }

            @Override
            public LocationDetailsEntry[] newArray(int size) {
                return new LocationDetailsEntry[size];
            }
        }

    }

    /**
     * Shows each entry's caption in primaryItem and its subcaption in secondaryItem of
     * holo_button_list_item, and forwards row taps to a single OnEntryClickListener.
     */
    public static class AlertsListAdapter extends ArrayAdapter<Entry> {
        /**
         * This is cached on the row view so that findViewById for the subcaption runs once per
         * inflated row rather than on every bind.
         */
        public static class Tag {
            public TextView subcaption;

            private Tag() {}
        }
        
        OnEntryClickListener listener;
        
        public AlertsListAdapter(Context context) {
            super(context, R.layout.holo_button_list_item, R.id.primaryItem);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The super call inflates or reuses the row and sets the caption text; a reused
            // convertView already carries its Tag.
            View v = super.getView(position, convertView, parent);
            if (v.getTag() == null) {
                Tag tag = new Tag();
                tag.subcaption = v.findViewById(R.id.secondaryItem);
                
                v.setTag(tag);
            }

            final Entry entry = getItem(position);
            
            // The click listener is replaced on every bind because recycled rows move between
            // positions, and the lambda captures the entry for this position. A missing listener
            // makes the tap a no-op.
            v.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClick(entry);
                }
            });
            
            Tag tag = (Tag) v.getTag();
            // Visibility is set in both branches because a recycled row may still show the state
            // of an earlier entry.
            if (entry.subcaption == null) {
                tag.subcaption.setVisibility(View.GONE);
            } else {
                tag.subcaption.setVisibility(View.VISIBLE);
                tag.subcaption.setText(entry.subcaption);
            }
            
            return v;
        }
        
        public void setOnEntryClickListener(OnEntryClickListener listener) {
            this.listener = listener;
        }
    }

    public interface OnEntryClickListener {
        void onClick(Entry v);
    }
    
    private LinearLayout topLevel;
    private TextView tv;
    private AlertsListAdapter alertsListAdapter;
    private ListView alertsList;
    
    public LocationConditionsDialog() {
        listeners = new ArrayList<>();
    }
    
    /**
     * Each entry is parceled together with its own class, so AlertEntry and LocationDetailsEntry
     * items come back as the same subclasses when the dialog is recreated.
     */
    public static LocationConditionsDialog newInstance(String title, String message, ArrayList<Entry> alerts) {
        Bundle bundle = new Bundle();
        bundle.putString("caption", title);
        bundle.putString("subcaption", message);
        bundle.putParcelableArrayList("entries", alerts);

        LocationConditionsDialog dialog = new LocationConditionsDialog();
        dialog.setArguments(bundle);
        
        return dialog;
    }

    /**
     * A listener that is already registered, by equals, is ignored, so each one is notified at
     * most once per save.
     */
    public void addStateListener(LocationsConditionsDialogStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A tap outside the dialog cancels it, which closes it without notifying state listeners.
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_dark);
        dialog.setCanceledOnTouchOutside(true);
        
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        topLevel = (LinearLayout) inflater.inflate(R.layout.location_conditions_dialog, container, false);
        tv = topLevel.findViewById(R.id.message);
        
        alertsListAdapter = new AlertsListAdapter(getActivity());
        alertsListAdapter.setOnEntryClickListener(this::handleEntryClick);
        
        alertsList = topLevel.findViewById(R.id.alertsList);
        alertsList.setAdapter(alertsListAdapter);
        alertsList.setSelector(android.R.color.black);
        
        // The arguments are expected from newInstance; if they are absent, getArguments returns
        // null and the next line throws.
        Bundle args = getArguments();
        getDialog().setTitle(args.getString("caption"));
        
        String subcaption = args.getString("subcaption");
        // With no message the text view is removed from the layout, so the list sits directly
        // under the title.
        if (subcaption != null) {
            tv.setText(subcaption);
        } else {
            tv.setVisibility(View.GONE);
        }
        
        List<Entry> e = args.getParcelableArrayList("entries");
        if (e != null) {
            // The test is a case-sensitive substring match anywhere in the caption, so a caption
            // such as "More Conditions nearby" is also left out.
            for (Entry ee : e) {
                // skip the "More Conditions" entries
                if (!ee.caption.contains("More Conditions")){
                    alertsListAdapter.add(ee);
                }
            }
        }
        
        return topLevel;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Dropping the view references keeps the fragment from holding a destroyed view hierarchy;
        // onCreateView builds them again.
        topLevel = null;
        tv = null;
        alertsListAdapter = null;
        alertsList = null;
    }

    public void removeStateListener(LocationsConditionsDialogStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Entries that are neither AlertEntry nor LocationDetailsEntry fall through both branches and
     * do nothing.
     */
    void handleEntryClick(Entry entry) {
        if (entry instanceof AlertEntry) {
            AlertEntry alert = (AlertEntry) entry;

            // alert entries carry their text, which is shown in a plain text window
            Intent plainText = new Intent(getActivity(), PlainTextActivity.class);
            plainText.putExtra("caption", alert.caption);
            plainText.putExtra("text", alert.contents);

            startActivity(plainText);
        } else {
            // location entries either select an existing location (an empty id means the device location)
            // or save the place as a new favorite location
            if (entry instanceof LocationDetailsEntry) {
                LocationDetailsEntry l = (LocationDetailsEntry) entry;
                switch (l.mode) {
                    case LocationDetailsEntry.MORE_CONDITIONS: {
                        String currentID = l.id;
                        
                        // A null id is not treated as the device location; it goes to the else
                        // branch and is passed as is.
                        if (currentID != null && currentID.length() == 0) {
                            BaseLocationModel model = BSDeviceManager.getInstance().getRegisteredDeviceLocation();

                            // If no device location is registered, the selection stays unchanged,
                            // but the dialog still dismisses.
                            if (model != null) {
                                BSActiveLocationManager.getInstance().setSelectedLocation(model.getUuid());
                            }
                        } else {
                            BSActiveLocationManager.getInstance().setSelectedLocation(currentID);
                        }

                        dismiss();
                        break;
                    }
                    
                    case LocationDetailsEntry.SAVE_PLACE:
                        // dont allow repeated clicks
                        if (!creating) {
                            creating = true;
                            
                            final BSFavoriteLocationModel loc = new BSFavoriteLocationModel(l.lat, l.lon, null, l.name);
                            // It looks up its country and state, and loads its weather (its pin's conditions and alerts).
                            loc.forceRefreshData();
                            
                            // The favorite is added locally before the server call finishes; the
                            // failure callback only resets the flag and closes the dialog, so the
                            // added location is not removed from the manager.
                            BSFavLocManager.getInstance().addLocation(loc);
                            loc.initOnServer(new CompletionHandler() {
                                @Override
                                public void onFailure(Throwable e) {
                                    creating = false;
                                    dismiss();
                                }
                                
                                @Override
                                public void onSuccess() {
                                    BSActiveLocationManager.getInstance().setSelectedLocation(loc.getUuid());
                                    
                                    // Listeners are told in registration order while the dialog is
                                    // still showing, and only after the new favorite has become
                                    // the selected location.
                                    for (int index = 0; index < listeners.size(); index++) {
                                        listeners.get(index).dialogWillDismiss();
                                    }
                                    
                                    creating = false;
                                    dismiss();
                                }
                            });
                        }
                        break;
                }
            }
        }
    }
}
