// Stand-in for Braze's RemoveFromCustomAttributeArrayStep (engagement SDK, not served here): only the members the app calls.
package com.braze.ui.actions.brazeactions.steps;

public class RemoveFromCustomAttributeArrayStep {
    /** Removes the step's value from the user's custom attribute array under the step's key. */
    public static void a(StepData data, com.braze.BrazeUser user) {
        java.util.List<String> values = user.customAttributeArrays.get(data.key);
        if (values != null) {
            values.remove(data.value);
        }
    }
}
