// Stand-in for media3-session's CommandButton: a button that sends a session command.
package androidx.media3.session;

public final class CommandButton {
    public final SessionCommand sessionCommand;

    public CommandButton(SessionCommand sessionCommand) {
        this.sessionCommand = sessionCommand;
    }
}
