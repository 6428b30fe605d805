package com.bradanor.mobilemet.modules.home.interfaces;

/** An item of the home's tab bar. */
public interface NavTab {
    String getTitle();
}
