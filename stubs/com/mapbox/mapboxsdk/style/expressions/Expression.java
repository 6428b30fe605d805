// Stand-in for the Mapbox Maps SDK's style Expression: an operator and its arguments, in the style
// specification's terms. The stand-in renderer evaluates it against a feature (filters, icon names,
// sizes and anchors).
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import java.util.Objects;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression has(String key) {
        return new Expression("has", key);
    }

    public static Expression literal(Object value) {
        return new Expression("literal", value);
    }

    public static Expression eq(Expression compareOne, boolean compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression toBool(Expression input) {
        return new Expression("to-boolean", input);
    }

    public static Expression toString(Expression input) {
        return new Expression("to-string", input);
    }

    /** Condition, output pairs, then the fallback output. */
    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Expression step(Expression input, Expression defaultOutput, Stop... stops) {
        return new Expression("step", input, defaultOutput, stops);
    }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        return new Expression("interpolate", interpolation, number, stops);
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    /** Stand-in internal: the value of this expression for a feature seen at a zoom level. */
    public Object evaluate(Feature feature, double zoom) {
        switch (operator) {
            case "literal":
                return arguments[0];
            case "zoom":
                return zoom;
            case "get":
                return feature.hasProperty((String) arguments[0]) ? unwrap(feature.getProperty((String) arguments[0])) : null;
            case "has":
                return feature.hasProperty((String) arguments[0]);
            case "==": {
                Object a = value(arguments[0], feature, zoom), b = value(arguments[1], feature, zoom);
                return a instanceof Number && b instanceof Number
                        ? ((Number) a).doubleValue() == ((Number) b).doubleValue() : Objects.equals(a, b);
            }
            case "to-boolean":
                return isTrue(value(arguments[0], feature, zoom));
            case "to-string": {
                Object v = value(arguments[0], feature, zoom);
                return v == null ? "" : String.valueOf(v);
            }
            case "case":
                for (int i = 0; i + 1 < arguments.length; i += 2) {
                    if (isTrue(value(arguments[i], feature, zoom))) return value(arguments[i + 1], feature, zoom);
                }
                return value(arguments[arguments.length - 1], feature, zoom);
            case "step": {
                double input = ((Number) value(arguments[0], feature, zoom)).doubleValue();
                Object output = value(arguments[1], feature, zoom);
                for (Stop stop : (Stop[]) arguments[2]) {
                    if (input >= ((Number) stop.input).doubleValue()) output = value(stop.output, feature, zoom);
                }
                return output;
            }
            case "interpolate": {
                double input = ((Number) value(arguments[1], feature, zoom)).doubleValue();
                Stop[] stops = (Stop[]) arguments[2];
                double lowIn = ((Number) stops[0].input).doubleValue();
                double lowOut = ((Number) value(stops[0].output, feature, zoom)).doubleValue();
                for (Stop stop : stops) {
                    double in = ((Number) stop.input).doubleValue();
                    double out = ((Number) value(stop.output, feature, zoom)).doubleValue();
                    if (input <= in) {
                        return in == lowIn ? out : lowOut + (out - lowOut) * (input - lowIn) / (in - lowIn);
                    }
                    lowIn = in;
                    lowOut = out;
                }
                return lowOut;
            }
            default:
                // Operators without a case above are refused here, whereas the SDK's renderer
                // evaluates the whole style-specification set.
                throw new UnsupportedOperationException(operator);
        }
    }

    private static Object value(Object argument, Feature feature, double zoom) {
        return argument instanceof Expression ? ((Expression) argument).evaluate(feature, zoom) : argument;
    }

    private static boolean isTrue(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).doubleValue() != 0 && !Double.isNaN(((Number) v).doubleValue());
        if (v instanceof String) return !((String) v).isEmpty();
        return v != null;
    }

    private static Object unwrap(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) return element == null || element.isJsonNull() ? null : element;
        JsonPrimitive p = element.getAsJsonPrimitive();
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.isNumber() ? (Object) p.getAsDouble() : p.getAsString();
    }

    public static class Stop {
        final Object input;
        final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }

    public static class Interpolator extends Expression {
        Interpolator(String type) {
            super(type);
        }
    }
}
