// Stand-in for a media3-session internal (obfuscated name n2_2): a task run on the controller implementation.
package androidx.media3.session;

public interface n2_2 {
    void b(x1_2 controllerImpl);
}
