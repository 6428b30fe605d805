/*
 * Holder with public fields and no defaults: media and its url stay null until assigned.
 * LiveStream casts its page to this type.
 */
package com.bradanor.mobilemet.modules.config.models.pages;

/** A media page of the UI config: the feed it plays. */
public class MediaPageModel {
    public Media media;

    public static class Media {
        public String url;
    }
}
