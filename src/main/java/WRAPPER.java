import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: starts the game canvas with its scene, and ends when the canvas's loop does.
 */
public final class WRAPPER extends MIDlet
{
    /** The game canvas, made on the first start. */
    GameCanvas canvas;

    protected void startApp()
    {
        // A start after a pause finds the canvas running and makes nothing new.
        if (canvas == null)
        {
            // 100 is the frame delay handed to GameCanvas; the last argument is unused.
            canvas = new MainCanvas(this, (short) 100, (short) 0);
            canvas.screens = new Scene[] { new StartScene(canvas) };
            canvas.start();
        }
    }

    protected void pauseApp()
    {
        // The canvas pauses its loop itself when it is hidden.
    }

    protected void destroyApp(boolean unconditional)
    {
        canvas.stop();
    }

    /** Ends the given MIDlet; the game loop calls this once it has stopped. */
    public static void exit(MIDlet midlet)
    {
        // notifyDestroyed ends the MIDlet without the platform calling destroyApp for it.
        midlet.notifyDestroyed();
    }
}
