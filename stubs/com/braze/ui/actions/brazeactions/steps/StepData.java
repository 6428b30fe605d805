// Stand-in for Braze's StepData (engagement SDK, not served here): only the members the app calls.
package com.braze.ui.actions.brazeactions.steps;

public class StepData {
    public final String key;
    public final String value;

    public StepData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
