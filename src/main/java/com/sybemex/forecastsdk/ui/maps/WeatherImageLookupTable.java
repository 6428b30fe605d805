/*
 * Maps integer weather codes to sets of drawable resource ids read from the wxcodes XML resource.
 * load parses the file on an AsyncTask into one shared static SparseArray subclass. Each wx
 * element's child text names a drawable, which is resolved by name and stored in the Entry slot
 * given by the Tags ordinal, then copied into a WeatherImageIds. get blocks until the table is
 * marked loaded, and falls back to a shared default entry for code 0, unknown codes or an
 * interrupted wait.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.utils.Logger;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles loading of the Weather Images from the {@link R.xml#wxcodes}
 */
class WeatherImageLookupTable
{
    private static final String TAG = "BaronWx:Codes";

    /**
     * Single table shared by all callers; load fills it in place and get reads it, with the
     * table's own monitor guarding the loaded flag.
     */
    private static final WeatherImageTable table = new WeatherImageTable();
    private static final WeatherImageIds defaultEntry = new WeatherImageIds();

    public WeatherImageLookupTable()
    {
    }

    public static WeatherImageIds get(final int weatherCode)
    {
        // The table returns null for code 0, for a code absent from the file or after an
        // interrupted wait, and it may block until loading ends.
        WeatherImageIds entry = table.get(weatherCode);
        if (entry == null)
         entry = defaultEntry;
        return entry;
    }

    public static boolean isLoaded()
    {
        return table.isLoaded();
    }

    /**
     * Starts the parse on a background thread and returns at once; pkgname is the package whose
     * drawables the names are looked up in.
     */
    public static void load(final Resources res, final String pkgname)
    {
        AsyncTask<Void, Void, WeatherImageTable> loadTask = new AsyncTask<Void, Void, WeatherImageTable>()
                                                            {
                                                                @Override
                                                                protected WeatherImageTable doInBackground(Void... voids)
                                                                {
                                                                    table.load(res, pkgname);
                                                                    return table;
                                                                }

                                                                @Override
                                                                protected void onPostExecute(WeatherImageTable table)
                                                                {
                                                                    // Only logs; the result is the same static table
                                                                    // that doInBackground already filled.
                                                                    Logger.iLog(TAG, "Finished loading table", null);
                                                                }
                                                            };
        Logger.iLog(TAG, "Loading lookup table", null);
        loadTask.execute();
    }

    public static class WeatherImageIds
    {

        public final int dayBackground;
        public final int nightBackground;

        public final int dayStandard;
        public final int nightStandard;

        public final int dayInverse;
        public final int nightInverse;

        public final int dayPhoto;
        public final int nightPhoto;

        /**
         * Copies each slot from a parsed entry; a child tag absent from the XML leaves its field
         * at 0, as does a drawable name that didn't resolve.
         */
        public WeatherImageIds(Entry entry)
        {
         dayBackground = entry.get(Tags.bgday);
         nightBackground = entry.get(Tags.bgnight);
            dayStandard = entry.get(Tags.day);
            nightStandard = entry.get(Tags.night);
            dayInverse = entry.get(Tags.dayinv);
            nightInverse = entry.get(Tags.nightinv);
            dayPhoto = entry.get(Tags.pday);
            nightPhoto = entry.get(Tags.pnight);
        }

        /**
         * Both background fields and both photo fields get default drawables, while the four
         * standard and inverse fields are -1 rather than a resource id.
         */
        public WeatherImageIds()
        {
            dayBackground = R.drawable.background_default;
            nightBackground = dayBackground;
            dayStandard = -1;
            nightStandard = -1;
            dayInverse = -1;
            nightInverse = -1;
            dayPhoto = R.drawable.img_default;
            nightPhoto = dayPhoto;
        }
    }

    public static class WeatherImageTable extends SparseArray<WeatherImageIds>
    {
        private boolean loaded;

        public WeatherImageTable()
        {
         loaded = false;
        }

        /**
         * Called from load's finally block. notifyAll wakes every thread waiting in get, and
         * because both methods hold this monitor, puts made by load before it are visible to those
         * readers.
         */
        private synchronized void finishLoad()
        {
            loaded = true;
            notifyAll();
        }

        /**
         * Called with the parser on a wx start tag, it walks events until the matching wx end tag
         * and returns the filled entry; load then advances past that end tag.
         */
        private Entry parseEntry(final XmlResourceParser parser, final Resources res, String packageName)
            throws IOException, XmlPullParserException
        {
            int event = parser.getEventType();
            // Name of the open child element; it is cleared on any end tag, so later text is not
            // credited to it.
            String currTag = "";

            Entry entry = new Entry();

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                case XmlPullParser.START_TAG:
                    currTag = parser.getName();
                    break;

                case XmlPullParser.TEXT:
                    if (!currTag.equals("desc"))
                    {
                        try
                        {
                            // valueOf throws IllegalArgumentException for a name that isn't a Tags
                            // constant, so such text, including text with currTag empty or "wx",
                            // is logged below and skipped.
                            Tags tag = Tags.valueOf(currTag);
                            String drawableName = parser.getText();
                            int id = res.getIdentifier(drawableName, "drawable", packageName);
                            // An unresolved name gives 0, which is still stored, leaving that slot
                            // the same as an absent tag.
                            if (id == 0)
                            {
                                Logger.eLog(TAG, String.format("Could not find %1$s", drawableName), null);
                            }
                            entry.drawableIds[tag.ordinal()] = id;
                        }
                        catch (IllegalArgumentException e)
                        {
                            Logger.wLog(TAG, String.format("Unknown tag %1$s", currTag), null);
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("wx"))
                     return entry;
                    currTag = "";
                    break;
                }
                event = parser.next();
            }
            // Reached only if the document ends before a wx end tag; the partial entry is
            // returned.
            return entry;
        }

        public synchronized boolean isLoaded()
        {
         return loaded;
        }

        /**
         * Reads every wx element in wxcodes. An element without an integer code attribute defaults
         * to -1: it is parsed but not stored. Any exception ends parsing and keeps the entries
         * read so far. The finally block closes the parser and marks the table loaded even on
         * failure.
         */
        public void load(final Resources res, String packageName)
        {
            XmlResourceParser parser = res.getXml(R.xml.wxcodes);
            int event;
            try
            {
                parser.next();
                event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT)
                {
                    if (event == XmlPullParser.START_TAG)
                    {
                        if (parser.getName().equals("wx"))
                        {
                            // A missing code attribute gives -1. With code 1, the entry goes into
                            // key 1, replacing any earlier element with that code.
                            int code = parser.getAttributeIntValue(null, "code", -1);
                            Entry entry = parseEntry(parser, res, packageName);
                            if (code != -1)
                            {
                                put(code, new WeatherImageIds(entry));
                            }
                        }
                    }
                    event = parser.next();
                }
            }
            catch (Exception e)
            {
                Logger.eLog(TAG, "Can't read wxcodes.xml: " + e.toString(), null);
            }
            finally
            {
                parser.close();
                finishLoad();
            }

        }

        @Override
        public synchronized WeatherImageIds get(final int weatherCode)
        {
            // Code 0 returns at once without waiting, even before loading ends.
            if (weatherCode == 0)
             return null;

            try
            {
             // Loops so that a wakeup without loaded set just waits again; a get before any load
             // call blocks until one finishes.
             while (!loaded)
                 wait();

                return super.get(weatherCode);
            }
            catch (InterruptedException ignored)
            {
                // TODO: Handle!
            }
            // Reached after an interrupted wait; the static get then hands out the default entry.
            return null;
        }
    }

    /**
     * Constant names must match the child element names in wxcodes. The ordinal is the slot index
     * in Entry.drawableIds.
     */
    public enum Tags
    {
        day,
        night,
        dayinv,
        nightinv,
        bgday,
        bgnight,
        pday,
        pnight
    }

    /**
     * Holds one wx element's drawable ids, one int slot per Tags constant, all starting at 0.
     */
    public static class Entry
    {
        public final int[] drawableIds;

        private Entry()
        {
            drawableIds = new int[Tags.values().length];
        }

        public int get(Tags key)
        {
         return drawableIds[key.ordinal()];
        }
    }
}
