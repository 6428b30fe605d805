/*
 * Each unit carries its API symbol, a one-letter kind that groups the units that convert into each
 * other, and a factor giving one of this unit in the kind's base unit.
 */
package com.bradanor.velocityweather.Core;

/** Units of the API's values, by the symbol the API gives them; conversions go through a base unit per kind. */
public enum Units {
    Celsius("C", "T", 1), Fahrenheit("F", "T", 1),
    MeterPerSecond("m/s", "v", 1), MilePerHour("mph", "v", 0.44704), KilometerPerHour("km/h", "v", 1 / 3.6),
    Knot("kt", "v", 0.514444),
    Meter("m", "l", 1), Foot("ft", "l", 0.3048), Centimeter("cm", "l", 0.01), Inch("in", "l", 0.0254),
    Kilometer("km", "l", 1000), Mile("mi", "l", 1609.344),
    Millibar("mb", "p", 1), InchOfMercury("inHg", "p", 33.8639),
    Percent("%", "%", 1), Degree("deg", "a", 1), Second("s", "s", 1), Magnitude("M", "M", 1),
    DBZ("dBZ", "z", 1), KilogramPerSquareMeter("kg/m2", "k", 1), Index("", "i", 1);

    public final String symbol;
    private final String kind;
    private final double factor;

    Units(String symbol, String kind, double factor) {
        this.symbol = symbol;
        this.kind = kind;
        this.factor = factor;
    }

    /** The unit with this symbol, or null for an unknown one. */
    public static Units fromSymbol(String symbol) {
        // No symbol equals null, so a null symbol gives null.
        for (Units unit : values()) if (unit.symbol.equals(symbol)) return unit;
        return null;
    }

    /** value given in this unit, expressed in target; unchanged when the kinds differ. */
    public double convert(double value, Units target) {
        if (target == null || target == this || !kind.equals(target.kind)) return value;
        // Temperatures have an offset, so they skip the factor. After the kind check the target
        // here can only be the other temperature unit, so 100 C gives 212 F.
        if (this == Celsius) return value * 9 / 5 + 32;
        if (this == Fahrenheit) return (value - 32) * 5 / 9;
        // Converts through the base unit: 10 mph is 10 × 0.44704 / (1 / 3.6), or about 16.09 km/h.
        return value * factor / target.factor;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
