// Stand-in for media3-session's MediaController, as the controller implementation reaches it: released, or told that it is connected.
package androidx.media3.session;

public class MediaController {
    public boolean connected;
    public boolean released;

    public void release() {
        released = true;
        connected = false;
    }

    public void b() {
        connected = !released;
    }
}
