/*
 * Both methods append to the caller's builder and return its whole text, so the builder keeps the
 * appended text afterwards.
 */
package formatting;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Units;

/** Appends a value's text to a label: the one helper that the layers' info windows use. */
public final class UnitFormatter {
    /** builder's text followed by value in to, e.g. "Wind 11 mph". */
    public static String appendConverted(DataValue value, Units from, Units to, StringBuilder builder) {
        // The builder is changed in place: passing the same builder twice gives "Wind 11 mph11
        // mph".
        return builder.append(value.getDescription(from, to)).toString();
    }

    /** builder's text followed by value in its own units, e.g. "Pressure 1013.2 mb". */
    public static String appendValue(DataValue value, StringBuilder builder) {
        // getDescription() without units uses the value's own units, so no conversion happens
        // here.
        return builder.append(value.getDescription()).toString();
    }
}
