// Stand-in for media3-session's LibraryResult: the result of a library call.
package androidx.media3.session;

public final class LibraryResult {
    public final int resultCode;
    public final Object value;

    public LibraryResult(int resultCode, Object value) {
        this.resultCode = resultCode;
        this.value = value;
    }
}
