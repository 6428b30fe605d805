/*
 * Reverse lookups on maps.
 */
package com.bradanor.velocityweather.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class HashMapHelper {
    /** Every key that maps to value. */
    public static <K, V> List<K> getKeysByValue(Map<K, V> map, V value) {
        List<K> keys = new ArrayList<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            // Objects.equals lets value be null and match null-valued entries; results follow the
            // map's iteration order, and the list is empty when nothing matches.
            if (Objects.equals(entry.getValue(), value)) keys.add(entry.getKey());
        }
        return keys;
    }
}
