import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs a test class on MicroEmulator as its Headless start runs a MIDlet: with its device and
 * memory record stores, and with the test and the project's classes loaded by a MIDlet class
 * loader, which rewrites their resource lookups. Those are in the default package; all classes in
 * packages, and this runner, come from the parent loader.
 */
public final class OnEmulator extends BlockJUnit4ClassRunner
{
    /**
     * Shared by every test class, so all see one copy of each project class and its statics.
     */
    private static MIDletClassLoader loader;

    public OnEmulator(Class test) throws Exception
    {
        // The test is loaded through the MIDlet loader so it links to the same project classes the
        // emulator runs.
        super(load(test.getName()));
    }

    private static synchronized Class load(String name) throws Exception
    {
        if (loader == null)
        {
            // Named no MIDlet, Headless sets up the device and the record stores and starts its
            // launcher.
            Headless.main(new String[0]);
            // Waits until the launcher is current and shows its screen.
            awaitNext(null);
            loader = new MIDletClassLoader(OnEmulator.class.getClassLoader())
            {
                public boolean classLoadByParent(String className)
                {
                    // OnEmulator must come from the parent: a second copy in this loader would
                    // have a null loader field. Dotted names cover JUnit, the emulator and the
                    // JDK.
                    return className.indexOf('.') != -1 || className.equals("OnEmulator");
                }
            };
            MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
            config.setDelegationType("relaxed");
            loader.configure(config, false);
            MIDletResourceLoader.classLoader = loader;
        }
        return loader.loadClass(name);
    }

    /**
     * Starts the named MIDlet as the emulator starts one, in place of the one running, and
     * returns it once it shows a screen.
     */
    public static MIDlet start(String name) throws Exception
    {
        // Taken before the start so awaitNext can tell the new MIDlet from it.
        MIDlet previous = MIDletBridge.getCurrentMIDlet();
        // startMidlet is not public, hence reflection.
        Method start = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        start.setAccessible(true);
        start.invoke(MIDletBridge.getMicroEmulator(), loader.loadClass(name), MIDletBridge.getMIDletAccess());
        return awaitNext(previous);
    }

    /**
     * Waits until the emulator runs a MIDlet other than the one given and shows its screen: once a
     * MIDlet has ended, its launcher.
     */
    public static MIDlet awaitNext(MIDlet previous) throws InterruptedException
    {
        // After 10 s it goes on with whatever MIDlet is current, even if unchanged.
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == previous; i++)
        {
            Thread.sleep(50);
        }
        MIDlet current = MIDletBridge.getCurrentMIDlet();
        // Now and then the emulator drops the launcher's screen once the MIDlet before it has
        // ended; then no screen of the launcher can come to cover the next MIDlet's either.
        for (int i = 0; i < 40 && !shows(current); i++)
        {
            Thread.sleep(50);
        }
        return current;
    }

    private static boolean shows(MIDlet midlet)
    {
        try
        {
            return Display.getDisplay(midlet).getCurrent() != null;
        }
        catch (NullPointerException starting)
        {
            // The emulator has yet to register the MIDlet's context.
            return false;
        }
    }

    /** Presses and releases the device's button of that name, as a user does. */
    public static void press(String name)
    {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        Vector buttons = DeviceFactory.getDevice().getButtons();
        for (int i = 0; i < buttons.size(); i++)
        {
            J2SEButton button = (J2SEButton) buttons.elementAt(i);
            if (button.getName().equals(name))
            {
                input.buttonPressed(button, '\0');
                // Press and release follow at once, with no hold between them.
                input.buttonReleased(button, '\0');
            }
        }
    }

    /** Presses the soft key that shows a command of that type. */
    public static void pressSoftKey(int commandType)
    {
        Vector buttons = DeviceFactory.getDevice().getSoftButtons();
        for (int i = 0; i < buttons.size(); i++)
        {
            SoftButton button = (SoftButton) buttons.elementAt(i);
            // Soft keys with no command have none; every key of the type is pressed.
            if (button.getCommand() != null && button.getCommand().getCommandType() == commandType)
            {
                press(button.getName());
            }
        }
    }

    /** The RGB colour of one pixel of an image. */
    public static int pixel(Image image, int x, int y)
    {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        // The alpha byte is dropped to compare with 0xRRGGBB constants.
        return argb[0] & 0xFFFFFF;
    }
}
