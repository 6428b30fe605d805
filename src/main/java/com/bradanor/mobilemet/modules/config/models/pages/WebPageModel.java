package com.bradanor.mobilemet.modules.config.models.pages;

/** A web page of the UI config: its title and the address it shows. */
public class WebPageModel {
    public String title;
    public Www www;

    public static class Www {
        public String url;
    }
}
