import javax.microedition.midlet.MIDlet;

/**
 * The game canvas that the MIDlet shows; GameCanvas does all its work.
 */
final class MainCanvas extends GameCanvas
{
    MainCanvas(MIDlet midlet, short frameDelay, short unused)
    {
        // Both values go to GameCanvas unchanged; this subclass adds no behaviour.
        super(midlet, frameDelay, unused);
    }
}
