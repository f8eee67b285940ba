/*
 * Runs WRAPPER on the emulator end to end. The canvas becomes the current screen, and the loop
 * advances Ticker.frames within five seconds. Then the CANCEL soft key ends the MIDlet, and the
 * emulator moves to another.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(OnEmulator.class)
public class WrapperTest
{
    @Test
    public void startShowsTheCanvasRunsTheLoopAndBackEndsIt() throws Exception
    {
        WRAPPER midlet = (WRAPPER) OnEmulator.start("WRAPPER");
        assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
        int frames = Ticker.frames;
        for (int i = 0; i < 100 && Ticker.frames == frames; i++)
        {
            Thread.sleep(50);
        }
        assertTrue(Ticker.frames > frames);
        // CANCEL reaches StartScene as key -100, which stops the canvas.
        OnEmulator.pressSoftKey(Command.CANCEL);
        OnEmulator.awaitNext(midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
