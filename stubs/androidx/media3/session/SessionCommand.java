// Stand-in for media3-session's SessionCommand: a command code, or a custom action.
package androidx.media3.session;

public final class SessionCommand {
    public final int commandCode;
    public final String customAction;

    public SessionCommand(int commandCode, String customAction) {
        this.commandCode = commandCode;
        this.customAction = customAction;
    }
}
