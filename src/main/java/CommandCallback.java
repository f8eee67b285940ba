/*
 * Adapts ResultCallback to a NetworkScreen: attaching adds the held command to the screen, errors
 * go to the screen's handler, and starting does nothing.
 */
import javax.microedition.lcdui.Command;

final class CommandCallback implements ResultCallback
{
    private final NetworkScreen owner;
    private final Command command;

    public CommandCallback(NetworkScreen owner, Command command)
    {
        this.owner = owner;
        this.command = command;
    }

    public final void onAttach()
    {
        owner.addCommand(command);
    }

    public final void onStart()
    {
    }

    public final void onError(Exception error)
    {
        owner.handleError(error);
    }
}
