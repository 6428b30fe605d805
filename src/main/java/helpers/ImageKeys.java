/*
 * Joins name parts with no separator.
 */
package helpers;

/** Builds the names under which images, layers and sources are kept. */
public final class ImageKeys {
    public static String concat(String... parts) {
        // An empty delimiter makes this plain concatenation. No parts gives "".
        return String.join("", parts);
    }

    /** prefix followed by number, e.g. "Earthquake_5". */
    public static String key(int number, String prefix) {
        return prefix + number;
    }
}
