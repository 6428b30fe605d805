/*
 * Lets a view ask its host to switch to a tab, given by its index.
 */
package com.sybemex.forecastsdk.ui.forecast;

/** Told which tab of a tab layout the user's action in a view leads to. */
public interface TabLayoutAction {
    void tapForTabLayout(int tab);
}
