/*
 * Holds a number together with the units the API sent, converts it to other units on request, and
 * formats it as text. Units the API left out are stood in for by a default the caller supplies.
 */
package com.bradanor.velocityweather.Core;

import java.util.Locale;

/** A measured value with the units the API gave it in. */
public class DataValue {
    private final double value;
    private final Units units;

    public DataValue(double value, String units) {
        this.value = value;
        // getValue and getDescription treat a null result here as units the API did not give.
        this.units = Units.fromSymbol(units);
    }

    public double getSourceValue() {
        return value;
    }

    public Units getUnits() {
        return units;
    }

    /** The value in to; from is the unit assumed when the API gave none. */
    public double getValue(Units from, Units to) {
        // With units missing and from set to Celsius, 22.2 converted to Fahrenheit gives about 72.
        return (units != null ? units : from).convert(value, to);
    }

    /** e.g. "72 F" for 22.2 C shown in Fahrenheit. */
    public String getDescription(Units from, Units to) {
        // Rounded to a whole number; trim removes the space when the target unit prints as empty.
        return String.format(Locale.US, "%.0f %s", getValue(from, to), to).trim();
    }

    public String getDescription() {
        // Shows the source value to one decimal: 22.2 with Celsius prints "22.2 C", and with no
        // units just "22.2".
        return String.format(Locale.US, "%.1f %s", value, units == null ? "" : units).trim();
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
