/*
 * Runs a game loop on its own thread that updates and repaints the scene in screens[0] once per
 * frame, and paints it into a 128 by 128 area centred on the screen with border strips around it.
 * Key presses, key releases and soft key commands also go to screens[0]. Painting, key handling,
 * updating and hiding are synchronized on the canvas, so the loop thread and the event thread
 * never run scene code at the same time. A subclass must put a scene at index 0 before start is
 * called, because every handler uses it. The loop runs until stop sets the flag, then passes the
 * MIDlet to WRAPPER.exit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameCanvas extends Canvas implements Runnable, CommandListener
{
    protected byte mode;
    
    /** Scenes; [0] receives input, updates and painting. */
    protected Scene[] screens;
    
    /** Graphics wrapper used for drawing. */
    private ImageGraphics buffer;
    
    /** Frame delay in milliseconds. */
    private int frameDelay;
    
    /** Parent MIDlet reference. */
    private MIDlet midlet;
    
    /** Stop flag for the game loop. */
    private boolean stopped;
    
    /** Paused flag when the app is backgrounded. */
    private boolean paused;
    
    /** Resume flag triggered on returning from background. */
    private boolean resumed;
    
    /** Whether the display is centered with border. */
    private boolean centered = true;
    
    /** Cached font for all rendering. */
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    
    /** Horizontal offset for centered display. */
    private int offsetX;
    
    /** Vertical offset for centered display. */
    private int offsetY;
    
    /** Border fill color. */
    private int borderColor;
    
    /** "Select" soft key command. */
    private Command okCommand;
    
    /** "Back" soft key command. */
    private Command cancelCommand;


    public GameCanvas(MIDlet midlet, short frameDelay, short unused)
    {
        // Both labels are a single space.
        okCommand = new Command(" ", Command.OK, 1);
        cancelCommand = new Command(" ", Command.CANCEL, 1);
        this.frameDelay = frameDelay;
        this.midlet = midlet;
        // Only 36 image slots are available, so any image index used for drawing must stay below
        // 36.
        buffer = new ImageGraphics((short) 36);
        new Ticker((short) 7);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public final void start()
    {
        // The loop starts before the canvas is shown, so the offsets stay 0 until showNotify
        // computes them.
        new Thread(this).start();
        Display.getDisplay(midlet).setCurrent(this);
    }

    private synchronized void hideCurrent()
    {
        screens[0].onHide();
    }

    protected synchronized void paint(Graphics graphics)
    {
        graphics.setFont(font);
        buffer.setGraphics(graphics);
        buffer.translate(offsetX, offsetY);
        screens[0].paint(buffer);
        
        // Borders are drawn only when the screen is larger than 128 pixels. On a smaller screen
        // the offsets are negative and the scene is simply clipped by the screen.
        if (offsetY > 0 || offsetX > 0)
        {
            // The translation is undone so the borders use screen coordinates, and the clip is
            // widened because the scene may have left it narrowed.
            buffer.translate(-offsetX, -offsetY);
            buffer.setClip(0, 0, getWidth(), getHeight());
            buffer.setColor(borderColor);
        }
        
        /* Fill borders for centered display */
        if (offsetY > 0)
        {
            buffer.fillRect(0, 0, getWidth(), offsetY);
            // The bottom strip is offsetY+1 tall to cover the extra pixel of an odd height. With
            // height 209, offsetY is 40, and 40+128+41 = 209.
            buffer.fillRect(0, 128 + offsetY, getWidth(), offsetY + 1);
        }
        if (offsetX > 0)
        {
            buffer.fillRect(0, offsetY, offsetX, 128);
            // The right strip is offsetX+1 wide for the same odd-width remainder.
            buffer.fillRect(offsetX + 128, offsetY, offsetX + 1, 128);
        }
    }

    protected synchronized void keyReleased(int keyCode)
    {
        screens[0].onKeyReleased(keyCode);
    }

    protected synchronized void keyPressed(int keyCode)
    {
        screens[0].onKeyPressed(keyCode);
    }

    private synchronized void updateCurrent()
    {
        screens[0].update();
    }

    public final void setFrameDelay(int frameDelay)
    {
        this.frameDelay = frameDelay;
    }

    public void run()
    {
        while (!stopped)
        {
            // frameDelay is read once per frame, so a setFrameDelay call from another thread takes
            // effect on the next frame.
            int targetDelay = frameDelay;
            long startTime = System.currentTimeMillis();
            
            if (!paused)
            {
                if (resumed)
                {
                    resumed = false;
                }
                
                for (int i = 0; i <= 0; i++)
                {
                    updateCurrent();
                }
                
                // serviceRepaints blocks until paint has finished, so the measured frame time
                // includes drawing.
                repaint();
                serviceRepaints();
                Ticker.tick();
            }
            
            long elapsed;
            // Only the rest of the frame is slept. With frameDelay 50 and 20 ms spent, the thread
            // sleeps 30. A frame that runs long starts the next one at once, with no catch-up.
            if ((elapsed = System.currentTimeMillis() - startTime) < targetDelay)
            {
                try
                {
                    Thread.sleep(targetDelay - elapsed);
                }
                catch (Exception error)
                {
                }
            }
        }
        
        WRAPPER.exit(midlet);
    }

    public final ImageGraphics getBuffer()
    {
        return buffer;
    }

    public final void stop()
    {
        stopped = true;
    }

    protected void hideNotify()
    {
        // The flag is set before the scene is told, so the loop stops updating and painting while
        // the canvas is hidden.
        paused = true;
        hideCurrent();
    }

    protected void showNotify()
    {
        // On the return from background, the method exits early and keeps the offsets computed at
        // first show.
        if (paused)
        {
            paused = false;
            resumed = true;
            return;
        }
        
        if (centered)
        {
            // On a 240x320 screen this gives offsetX 56 and offsetY 96.
            offsetX = (getWidth() - 128) / 2;
            offsetY = (getHeight() - 128) / 2;
        }
        else
        {
            offsetX = 0;
            offsetY = 0;
        }
    }

    public void commandAction(Command command, Displayable screen)
    {
        /* Map soft key commands to key codes */
        if (command.equals(okCommand))
        {
            // The OK soft key becomes key code -99 and any other command becomes -100. Both are
            // delivered only as presses, and no matching release is sent.
            keyPressed(-99);
        }
        else
        {
            keyPressed(-100);
        }
    }
}
