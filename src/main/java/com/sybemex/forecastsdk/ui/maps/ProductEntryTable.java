/*
 * Answers id and code lookups over the one flat list, where the secondary flag splits it into the
 * two picker lists. A selection of secondary products is a plain int array of ids; the add and
 * remove helpers turn it into a list, apply the config's enabled and switchable flags and turn it
 * back, keeping the caller's order. get and the code and name lookups give null for an id outside
 * the list.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the map by id: the primary overlays and the secondary products share one id
 * space, the index into the config's list. The options for the layer picker are Bundles of "id"
 * and "name".
 */
public class ProductEntryTable {
    /**
     * Filled by MapProductParser in config order; ids are positions, so entries must not be
     * removed or reordered once ids are handed out.
     */
    public final List<MapProductEntry> entries = new ArrayList<>();

    public MapProductEntry get(int id) {
        return id >= 0 && id < entries.size() ? entries.get(id) : null;
    }

    public Parcelable[] getOverlayOptions() {
        return options(false);
    }

    public Parcelable[] getSevereOptions() {
        return options(true);
    }

    /**
     * An option's id is its index over all entries, not its place in the option list: with two
     * primaries, the first secondary has id 2.
     */
    private Parcelable[] options(boolean secondary) {
        List<Bundle> options = new ArrayList<>();
        for (int id = 0; id < entries.size(); id++) {
            if (entries.get(id).secondary != secondary) continue;
            Bundle option = new Bundle();
            option.putInt("id", id);
            option.putString("name", entries.get(id).displayName);
            options.add(option);
        }
        // A Bundle array is a Parcelable array, so it can be returned as is.
        return options.toArray(new Bundle[0]);
    }

    public int[] getNotSwitchableSevere() {
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < entries.size(); id++) {
            if (entries.get(id).secondary && !entries.get(id).switchable) ids.add(id);
        }
        return toArray(ids);
    }

    public int[] getEnabledSevere() {
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < entries.size(); id++) {
            if (entries.get(id).secondary && entries.get(id).enabled) ids.add(id);
        }
        return toArray(ids);
    }

    /** The selection plus every secondary product that is on and cannot be turned off. */
    public int[] addEnabledAndNotSwitchableSevere(int[] selected) {
        // A null selection counts as empty.
        List<Integer> ids = toList(selected);
        for (int id : getNotSwitchableSevere()) {
            // Ids are appended after the selection, once each: selection {3}, with 2 and 3 both
            // enabled and not switchable, gives {3, 2}.
            if (entries.get(id).enabled && !ids.contains(id)) ids.add(id);
        }
        return toArray(ids);
    }

    /** The selection less every secondary product that is off and cannot be turned on. */
    public int[] removeNotEnabledAndNotSwitchableSevere(int[] selected) {
        List<Integer> ids = toList(selected);
        for (int id : getNotSwitchableSevere()) {
            // Integer.valueOf makes remove drop the value id, not the element at index id; only
            // its first occurrence goes.
            if (!entries.get(id).enabled) ids.remove(Integer.valueOf(id));
        }
        return toArray(ids);
    }

    public int findOverlay(String code) {
        return find(code, false);
    }

    public int findSevere(String code) {
        return find(code, true);
    }

    /**
     * A code may appear in both kinds; the flag picks the kind, the first match wins, and -1 means
     * none.
     */
    private int find(String code, boolean secondary) {
        for (int id = 0; id < entries.size(); id++) {
            if (entries.get(id).secondary == secondary && entries.get(id).code.equals(code)) return id;
        }
        return -1;
    }

    public String getProductCode(int id) {
        return get(id) == null ? null : get(id).code;
    }

    public String getProductName(int id) {
        return get(id) == null ? null : get(id).displayName;
    }

    private static List<Integer> toList(int[] ids) {
        List<Integer> list = new ArrayList<>();
        if (ids != null) for (int id : ids) list.add(id);
        return list;
    }

    private static int[] toArray(List<Integer> ids) {
        int[] array = new int[ids.size()];
        for (int i = 0; i < array.length; i++) array[i] = ids.get(i);
        return array;
    }
}
