// Stand-in for media3-session's MediaLibraryService: its library parameters.
package androidx.media3.session;

public abstract class MediaLibraryService {
    public static final class LibraryParams {
        public final boolean isRecent;

        /**
         * media3 creates these only through LibraryParams.Builder.
         */
        public LibraryParams(boolean isRecent) {
            this.isRecent = isRecent;
        }
    }
}
