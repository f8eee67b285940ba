/*
 * Runs the real MIDlet on the emulator and swaps the canvas's first scene for a Recorder. Each
 * test then watches what the game loop hands a scene: updates, frame ticks, hides and keys. Before
 * each test it waits for the first update. After each test it stops the canvas and waits for the
 * emulator to move on, so the next test starts its own MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(OnEmulator.class)
public class GameCanvasTest
{
    /** A scene that records what its canvas hands it and paints its whole area white. */
    static final class Recorder implements Scene
    {
        /**
         * These fields are volatile because the loop thread writes these counters while the test
         * thread polls them.
         */
        volatile int updates;
        /**
         * The value stays -1 until the first update, which stores the frame count it saw.
         */
        volatile int firstFrame = -1;
        volatile int hides;
        final Vector pressed = new Vector();
        final Vector released = new Vector();

        public void onHide()
        {
            hides++;
        }

        public void update()
        {
            if (firstFrame < 0)
            {
                firstFrame = Ticker.frames;
            }
            updates++;
        }

        public void onKeyReleased(int keyCode)
        {
            released.addElement(new Integer(keyCode));
        }

        public void onKeyPressed(int keyCode)
        {
            pressed.addElement(new Integer(keyCode));
        }

        public void paint(ImageGraphics graphics)
        {
            graphics.setColor(0xFFFFFF);
            // The filled rectangle is larger than the area, so the whole scene area comes out
            // white whatever offset the canvas draws it at.
            graphics.fillRect(-300, -300, 900, 900);
        }
    }

    private WRAPPER midlet;
    private final Recorder scene = new Recorder();

    @Before
    public void start() throws Exception
    {
        midlet = (WRAPPER) OnEmulator.start("WRAPPER");
        // Replaces the StartScene that WRAPPER installed, so later frames reach the Recorder.
        midlet.canvas.screens[0] = scene;
        awaitUpdates(scene, 1);
    }

    @After
    public void stop() throws Exception
    {
        midlet.canvas.stop();
        OnEmulator.awaitNext(midlet);
    }

    private static void awaitUpdates(Recorder scene, int updates) throws InterruptedException
    {
        // Waits at most 200 times 50 ms, 10 seconds, and does not fail on timeout; the caller's
        // asserts do that.
        for (int i = 0; i < 200 && scene.updates < updates; i++)
        {
            Thread.sleep(50);
        }
    }

    @Test
    public void eachFrameUpdatesThenTicks() throws Exception
    {
        awaitUpdates(scene, 3);
        // Stops the loop so Ticker.frames and the update count stay still while they are compared.
        midlet.canvas.stop();
        OnEmulator.awaitNext(midlet);
        // The equality holds only if each update comes before its tick. If frames was 7, updates
        // see 7, 8 and 9 and frames ends at 10 = 7 + 3. Ticking first would make firstFrame 8 and
        // the sum 11.
        assertEquals(scene.firstFrame + scene.updates, Ticker.frames);
    }

    @Test
    public void areaIsCentredWithBarsAround()
    {
        GameCanvas canvas = midlet.canvas;
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        // The 128-pixel area sits centred: on a 176x208 screen, for example, x is 24 and y is 40.
        int x = (canvas.getWidth() - 128) / 2;
        int y = (canvas.getHeight() - 128) / 2;
        // Both offsets must be positive, or there would be no bar to check.
        assertTrue(x > 0 && y > 0);
        assertEquals(0xFFFFFF, OnEmulator.pixel(image, x, y));
        assertEquals(0xFFFFFF, OnEmulator.pixel(image, x + 127, y + 127));
        // The pixels just outside each edge of the area must be black.
        assertEquals(0, OnEmulator.pixel(image, x - 1, y));
        assertEquals(0, OnEmulator.pixel(image, x, y - 1));
        assertEquals(0, OnEmulator.pixel(image, x + 128, y + 127));
        assertEquals(0, OnEmulator.pixel(image, x + 127, y + 128));
    }

    @Test
    public void hidingPausesTheLoopAndShowingResumesIt() throws Exception
    {
        Display display = Display.getDisplay(midlet);
        // Showing another screen hides the canvas, which must call onHide exactly once.
        display.setCurrent(new Form("away"));
        for (int i = 0; i < 100 && scene.hides == 0; i++)
        {
            Thread.sleep(50);
        }
        assertEquals(1, scene.hides);
        // A frame under way when the canvas was hidden may still finish.
        Thread.sleep(300);
        int updates = scene.updates;
        Thread.sleep(500);
        // No update may happen during the half second while the canvas is hidden.
        assertEquals(updates, scene.updates);
        display.setCurrent(midlet.canvas);
        // Showing the canvas again must restart updates.
        awaitUpdates(scene, updates + 1);
        assertTrue(scene.updates > updates);
    }

    @Test
    public void keysAndSoftKeysReachTheScene() throws Exception
    {
        // The '5' button arrives as key code 53 with its release, and the OK and CANCEL soft keys
        // arrive as presses -99 and -100.
        OnEmulator.press("5");
        OnEmulator.pressSoftKey(Command.OK);
        OnEmulator.pressSoftKey(Command.CANCEL);
        for (int i = 0; i < 100 && (scene.pressed.size() < 3 || scene.released.isEmpty()); i++)
        {
            Thread.sleep(50);
        }
        // Key events and commands come by separate ways, so their order may vary.
        assertEquals(3, scene.pressed.size());
        assertTrue(scene.pressed.contains(new Integer(53)));
        assertTrue(scene.pressed.contains(new Integer(-99)));
        assertTrue(scene.pressed.contains(new Integer(-100)));
        assertTrue(scene.released.contains(new Integer(53)));
    }

    @Test
    public void framesKeepTheDelaySet() throws Exception
    {
        // With a 1000 ms delay, no update may fall in the 600 ms after a frame.
        midlet.canvas.setFrameDelay(1000);
        // The frame under way may still sleep the old delay; the one after it reads the new one.
        awaitUpdates(scene, scene.updates + 2);
        int updates = scene.updates;
        Thread.sleep(600);
        assertEquals(updates, scene.updates);
    }
}
