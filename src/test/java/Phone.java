import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * One MIDlet of the suite, started headless inside MicroEmulator (the phone's stand-in), with keys to press.
 * The classes come from the folder named by the system property phone.classes (default target/classes).
 */
public class Phone {
    /**
     * Negative codes are the device's game keys; STAR and POUND are the character codes of '*' and
     * '#'.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
            STAR = 42, POUND = 35;
    /**
     * One frame in ms: a press waits three frames (120 ms) and waitUntil polls every half frame
     * (20 ms).
     */
    private static final long FRAME = 40;

    /** MicroEmulator sets its device up once a JVM: every phone started later paints here too. */
    private static final NoUiDisplayComponent DISPLAY = new NoUiDisplayComponent();

    private final String midlet;
    private RecordStoreManager stores;
    private MIDlet started;

    private Phone(String midlet) {
        this.midlet = midlet;
    }

    public static Phone start(String midlet) {
        Phone phone = new Phone(midlet);
        phone.launch();
        return phone;
    }

    private void launch() {
        final InputMethod input = new J2SEInputMethod();
        final FontManager fonts = new J2SEFontManager();
        EmulatorContext context = new EmulatorContext() {
            // One display for this context, made while the context itself is built.
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

            public DisplayComponent getDisplayComponent() {
                return DISPLAY;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources come from the running MIDlet's class, so they are read from the app
                // class path.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common common = new Common(context);
        String classes = System.getProperty("phone.classes", "target/classes");
        // A memory store, so records live only as long as the record store manager kept in stores.
        common.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--appclasspath", classes, midlet)),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // Null on the first launch, which starts with empty stores; on a restart the old manager
        // is set before initMIDlet so the new MIDlet reads the records it left.
        if (stores != null) {
            common.setRecordStoreManager(stores);
        }
        common.initMIDlet(true);
        stores = common.getRecordStoreManager();
        started = MIDletBridge.getCurrentMIDlet();
        // The MIDlet may set its first screen after startup returns, so the wait covers that.
        waitUntil("the MIDlet shows a screen", () -> current() != null, 5000);
    }

    /** The same MIDlet started anew, as after switching the phone off and on: the record stores stay. */
    public void restart() {
        // The context is destroyed before launch sets the next MIDlet up.
        close();
        launch();
    }

    private DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(started).getDisplayAccess();
    }

    public void press(int key) {
        access().keyPressed(key);
        // Pressed and released at once; hold and release split the two for keys that repeat while
        // down.
        access().keyReleased(key);
        sleep(3 * FRAME);
    }

    public void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    public void hold(int key) {
        access().keyPressed(key);
    }

    public void release(int key) {
        access().keyReleased(key);
    }

    public void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the condition holds; the test fails when it doesn't within the time. */
    public void waitUntil(String what, Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            // Assert.fail throws an Error, which passes the catch below; only exceptions from the
            // condition are wrapped with what was awaited.
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    Assert.fail("timed out waiting until " + what);
                }
                sleep(FRAME / 2);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    public Displayable current() {
        // No screen once the MIDlet has ended, instead of asking a context that is gone.
        return destroyed() ? null : access().getCurrent();
    }

    /** A field of the object (of its class if static), private ones and inherited ones included. */
    public static Object get(Object target, String name) {
        // Walks up from the object's class, so the first declared match wins, even over one of the
        // same name in a superclass.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                // For a static field the target is ignored, so the class's value is returned.
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + target.getClass());
    }

    /** The record's bytes in the MIDlet's record store, or null when the store or record is not there. */
    public byte[] record(String store, int id) {
        try {
            // left open: MicroEmulator's memory store has one open flag, and closing it here would close the game's
            return stores.openRecordStore(store, false).getRecord(id);
        } catch (Exception e) {
            // A missing store or record ID throws, which is read as no record.
            return null;
        }
    }

    /** True once the MIDlet has ended (notifyDestroyed). */
    public boolean destroyed() {
        // Ended when another MIDlet has become current or this one has no access left.
        return MIDletBridge.getCurrentMIDlet() != started || MIDletBridge.getMIDletAccess(started) == null;
    }

    public void close() {
        if (!destroyed()) {
            try {
                MIDletBridge.getMIDletAccess(started).destroyApp(true);
            } catch (Exception e) {
                // the MIDlet may refuse; it is replaced all the same
            }
        }
        // Runs whether or not destroyApp succeeded, so the next launch starts from a fresh
        // context.
        MIDletBridge.destroyMIDletContext(MIDletBridge.getMIDletContext(started));
    }
}
