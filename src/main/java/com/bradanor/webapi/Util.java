/*
 * Small helpers: Base64 encoding over a chosen 64-character alphabet, a pause and stop controller
 * for worker threads built on wait and notifyAll, a bounded object pool, and a minimal
 * fixed-layout date formatter. base64encode calls encode for the unpadded characters and then
 * appends padding. Cache asks its Factory to create objects when the pool is empty and hands back
 * objects it evicts or flushes. The date formatter finds each field's position in its pattern
 * once, then formats or parses by those fixed positions, keeping one Calendar per thread.
 */
package com.bradanor.webapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;

public class Util {
    /**
     * Filled in the static block as A-Z, a-z, 0-9, then + and /.
     */
    public final static char[] alphabet = new char[64];
    public final static char[] urlSafeAlphabet;

    static {
        int ix = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            alphabet[ix++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            alphabet[ix++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            alphabet[ix++] = c;
        }
        alphabet[ix++] = '+';
        alphabet[ix++] = '/';
        // The URL-safe copy differs only in its last two entries; ix is 64 at this point, so ix -
        // 2 and ix - 1 are indices 62 and 63.
        urlSafeAlphabet = Arrays.copyOf(alphabet, 64);

        urlSafeAlphabet[ix - 2] = '-';
        urlSafeAlphabet[ix - 1] = '_';
    }

    /**
     * Encodes the first len bytes of data with the given 64-character
     * alphabet, without padding.
     *
     * @param data the bytes to encode
     * @param len the number of bytes to encode
     * @param alphabet ASCII alphabet to use for encoding
     * @return the encoded characters
     */
    public static char[] encode(byte[] data, int len, char[] alphabet) {
        // Unpadded output length, equal to ceil(len * 4 / 3). Examples: 1 byte gives 2 characters,
        // 2 bytes give 3, 3 bytes give 4, and 0 bytes give an empty array.
        int padded = (len * 4 + 2) / 3;

        char[] retval = new char[padded];

        int dix = 0;

        /*
         * Each group of 3 input bytes gives 4 six-bit alphabet indices.
         * Missing bytes at the end count as zero, and only as many
         * characters are written as the output length allows.
         */
        for (int dataIx = 0; dataIx < len; dataIx += 3) {
            // Masking with 255 turns the signed byte into 0..255, so the shifts below don't pull
            // in sign bits.
            int first = ((int) data[dataIx]) & 255;
            int second;
            if (dataIx + 1 < len) {
                second = ((int) data[dataIx + 1]) & 255;
            } else {
                second = 0;
            }

            int third;
            if (dataIx + 2 < len) {
                third = ((int) data[dataIx + 2]) & 255;
            } else {
                third = 0;
            }

            // Example: bytes 0x4D, 0x61, 0x6E give indices 19, 22, 5 and 46.
            int secondIx = (first & 3) << 4 | second >>> 4;
            int thirdIx = (second & 15) << 2 | third >>> 6;
            int fourthIx = third & 63;

            retval[dix++] = alphabet[first >>> 2];
            retval[dix++] = alphabet[secondIx];
            // Writing stops at the computed length, so a final group of 1 byte yields 2 characters
            // and a group of 2 bytes yields 3.
            if (dix < padded) {
                retval[dix++] = alphabet[thirdIx];
                if (dix < padded) {
                    retval[dix++] = alphabet[fourthIx];
                }
            }
        }

        return retval;
    }

    /**
     * Encodes a byte array into Base64 format.
     *
     * @param data
     *            An array containing binary data to encode.
     * @param urlSafe
     *            Whether to use the URL-safe alphabet and the URL-encoded
     *            padding character "%3D".
     * @return A String containing the padded Base64-encoded data.
     * @throws NullPointerException
     *             if data is null
     */
    public static String base64encode(byte[] data, boolean urlSafe) {
        String base64encode;

        if (urlSafe) {
            base64encode = String.valueOf(encode(data, data.length,
                    urlSafeAlphabet));
            // Pads to a multiple of four with the URL-encoded form of the pad character. Example:
            // 1 input byte encodes to 2 characters, m is 2, and two padding units are appended.
            int m = base64encode.length() % 4;
            switch (m) {
            case 1:
                base64encode += "%3D%3D%3D";
                break;
            case 2:
                base64encode += "%3D%3D";
                break;
            case 3:
                base64encode += "%3D";
                break;
            default:
                break;
            }
        } else {
            base64encode = String.valueOf(encode(data, data.length, alphabet));
            int m = base64encode.length() % 4;
            switch (m) {
            case 1:
                base64encode += "===";
                break;
            case 2:
                base64encode += "==";
                break;
            case 3:
                base64encode += "=";
                break;
            default:
                break;
            }
        }

        return base64encode;
    }

    /**
     * Supplies new objects to Cache and takes back objects the cache no longer keeps.
     */
    public static interface Factory<U> {
        U create();

        void recycle(U cached);
    }

    /**
     * Starts paused, so a worker calling sleep blocks until unpause or stop is called. All state
     * changes happen under the monitor, and notifyAll wakes the waiting threads.
     */
    public static class ThreadControl {
        public boolean stopped = false;
        public boolean paused = true;

        public boolean isStopped() {
            // sleep(0) skips the timed wait but still blocks while paused, so this call does not
            // return until the control is unpaused or stopped. It then returns true if the control
            // was stopped or the thread interrupted.
            return !sleep(0);
        }

        public synchronized void pause() {
            this.paused = true;
        }

        /**
         * Waits for the specified time (in milliseconds) or until another thread
         * notifies this one, whichever comes first. While paused, calls to
         * this method will block until the thread is unpaused or stopped.
         *
         * @param timeMs
         *            The number of milliseconds to sleep
         * @return true if the thread has not been stopped or interrupted,
         *         otherwise false
         */
        public synchronized boolean sleep(int timeMs) {
            if (stopped) {
                return false;
            }
            try {
                // wait(0) would block until notified, so a zero time skips the timed wait
                // entirely; a negative time makes wait throw IllegalArgumentException.
                if (timeMs != 0) {
                    // May return early when stop or unpause calls notifyAll.
                    wait(timeMs);
                }
                // Looping re-checks both flags after every wakeup, including spurious ones.
                while (paused && !stopped) {
                    wait();
                }
            } catch (InterruptedException e) {
                // Interruption is reported the same way as being stopped.
                return false;
            }
            return !stopped;
        }

        public synchronized void stop() {
            stopped = true;
            notifyAll();
        }

        public synchronized void unpause() {
            // Notifies only on a real state change; unpausing a running control does nothing.
            if (paused) {
                paused = false;
                notifyAll();
            }
        }
    }

    /**
     * Bounded LIFO pool: put pushes to the front, poll takes from the front, and overflow is
     * evicted from the back, so the most recently returned objects are reused first.
     */
    public static class Cache<U> {
        public final LinkedList pool = new LinkedList();
        public final int capacity;
        public final Factory factory;
        public boolean flushed = false;

        /**
         * Returns null on an empty pool, which get takes as the cue to create a new object.
         */
        public final synchronized Object poll() {
            if (pool.isEmpty()) {
                return null;
            }
            return pool.removeFirst();
        }

        /**
         * Sets flushed before draining, so later puts recycle directly instead of pooling. It then
         * hands every pooled object to factory.recycle, and get keeps working afterwards by
         * creating new objects.
         */
        @SuppressWarnings("unchecked")
        public void flush() {
            flushed = true;

            Object o;

            while ((o = poll()) != null) {
                factory.recycle(o);
            }
        }

        public Cache(int capacity, Factory<U> factory) {
            this.capacity = capacity;
            this.factory = factory;
        }

        /**
         * Reuses a pooled object if there is one, otherwise asks the factory; no lock is held
         * while creating.
         */
        public U get() {
            Object retval = poll();
            if (retval == null) {
                retval = factory.create();
            }
            return (U) retval;
        }

        public void put(U obj) {
            // Once flushed, objects are recycled right away instead of pooled.
            Object recycled = obj;
            synchronized (this) {
                if (!flushed) {
                    pool.addFirst(obj);
                    // Example: with capacity 2 and two pooled objects, a third put makes three, so
                    // the oldest object at the back is removed and recycled.
                    if (pool.size() > capacity) {
                        recycled = pool.removeLast();
                    } else {
                        recycled = null;
                    }
                }
            }
            // Recycling runs outside the lock, so factory code never runs while the pool is held.
            if (recycled != null) {
                factory.recycle(recycled);
            }
        }
    }

    /**
     * Handles layouts made of fixed-width numeric fields at fixed positions; only the tokens in
     * fieldSpecs are recognised, and everything else in the pattern is literal text.
     */
    public static class EvenSimplerDateFormat {
        private static class FieldSpec {
            String pattern;
            int field;
            int offset;

            public FieldSpec() {
            }

            FieldSpec(String s, int f) {
                this.pattern = s;
                this.field = f;
                this.offset = 0;
            }
        }

        private static class FieldToken {
            int position;
            int length;
            int field;
            int offset;
        }

        public static class DateParseException extends Exception {
            private static final long serialVersionUID = 1L;

            public DateParseException(String desc, int position) {
                super(String.format("parse failed: %1$s at offset %2$d", desc,
                        position));
            }

            public DateParseException(String desc, int position, Throwable cause) {
                super(String.format("parse failed: %1$s at offset %2$d", desc,
                        position), cause);
            }

        }

        public final CalendarHolder calendars = new CalendarHolder();
        public final TimeZone timeZone;
        public final String pattern;
        public final ArrayList entries;

        /**
         * MONTH carries offset 1 because Calendar months count from 0 while the text counts from
         * 1.
         */
        public static final FieldSpec[] fieldSpecs = {
                new FieldSpec("yyyy", Calendar.YEAR),
                new FieldSpec() {
                    {
                        pattern = "MM";
                        field = Calendar.MONTH;
                        offset = 1;
                    }
                }, new FieldSpec("DD", Calendar.DAY_OF_MONTH),
                new FieldSpec("HH", Calendar.HOUR_OF_DAY),
                new FieldSpec("mm", Calendar.MINUTE),
                new FieldSpec("ss", Calendar.SECOND) };

        /**
         * Indexed by token length: a length of 2 pads to two digits and a length of 4 pads to
         * four.
         */
        public static final String[] paddingFormats = { "%1$d", "%1$d",
                "%1$02d", "%1$03d", "%1$04d" };

        public EvenSimplerDateFormat(String pattern, TimeZone timeZone) {
            this.pattern = pattern;
            this.timeZone = timeZone;
            this.entries = new ArrayList();
            // Only the first occurrence of each token counts, and tokens absent from the pattern
            // are left out. Entries follow fieldSpecs order, not their position in the pattern.
            for (FieldSpec spec : fieldSpecs) {
                int ix = pattern.indexOf(spec.pattern);
                if (ix != -1) {
                    int length = spec.pattern.length();
                    FieldToken t = new FieldToken();
                    t.position = ix;
                    t.length = length;
                    t.field = spec.field;
                    t.offset = spec.offset;
                    entries.add(t);
                }
            }
        }

        public String format(Date d) {
            StringBuilder builder = new StringBuilder(pattern);
            Calendar calendar = calendars.get();
            calendar.setTime(d);

            for (Object o : entries) {
                FieldToken token = (FieldToken) o;

                int length = token.length;
                // Example: MONTH holds 2 for the third month, offset 1 makes it 3, and the
                // two-digit format gives 03.
                String format = String.format(paddingFormats[length],
                        calendar.get(token.field) + token.offset);
                // A value wider than its token is cut to its leading characters, keeping the
                // output as long as the pattern; a five-digit year keeps its first four digits.
                if (format.length() != length) {
                    format = format.substring(0, length);
                }

                // Each replacement has the token's own length, so the positions recorded for the
                // other tokens stay valid.
                builder.replace(token.position, token.position + token.length,
                        format);
            }

            return builder.toString();
        }

        public Date parse(String s, int startOffset) throws DateParseException {
            int position = 0;
            try {
                Calendar calendar = calendars.get();
                // Clearing the per-thread calendar makes fields absent from the pattern fall back
                // to defaults rather than leftovers from an earlier call.
                calendar.clear();

                for (Object o : entries) {
                    FieldToken token = (FieldToken) o;
                    // Recorded so that a failure reports where the failing field starts.
                    position = startOffset + token.position;

                    int endIndex = startOffset + token.position;
                    endIndex += token.length;

                    String part = s.substring(position, endIndex);
                    // Subtracting the offset turns a text month of 03 into Calendar's 2. Calendar
                    // is lenient by default, so an out-of-range value rolls into the next field
                    // instead of failing.
                    int value = Integer.parseInt(part) - token.offset;

                    calendar.set(token.field, value);
                }

                return calendar.getTime();
            } catch (NumberFormatException e) {
                throw new DateParseException(s, position);
            } catch (StringIndexOutOfBoundsException e) {
                throw new DateParseException(s, position);
            }
        }

        public Date parse(String s) throws DateParseException {
            return parse(s, 0);
        }

        /**
         * Gives each thread its own Calendar, because format and parse mutate it. It is created
         * lazily on first get, so the outer timeZone is already set when initialValue runs.
         */
        private class CalendarHolder extends ThreadLocal<Calendar> {
            CalendarHolder() {
            }

            @Override
            public Calendar initialValue() {
                return new GregorianCalendar(timeZone);
            }
        }
    }
}
