package helpers;

import java.util.List;

/** Builds the names under which images, layers and sources are kept. */
public final class ImageKeys {
    public static String concat(String... parts) {
        return String.join("", parts);
    }

    /** prefix followed by number, e.g. "Earthquake_5". */
    public static String key(int number, String prefix) {
        return prefix + number;
    }

    /** The element index places from the end: 1 is the last. */
    public static Object getFromEnd(int index, List<?> list) {
        return list.get(list.size() - index);
    }
}
