import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet as a phone would, in MicroEmulator headless, and works its keys. */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static boolean started;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts Main with file record stores in a new home; extra arguments follow the class name. */
    static void start(String... extra) throws Exception {
        if (System.getProperty("user.home").indexOf("midlet-test") == -1)
            System.setProperty("user.home", Files.createTempDirectory("midlet-test").toString());
        String[] args = new String[5 + extra.length];
        System.arraycopy(new String[] { "--rms", "file", "--appclassloader", "system", "Main" }, 0, args, 0, 5);
        System.arraycopy(extra, 0, args, 5, extra.length);
        // the canvas class is loaded only once the emulator has a device, for its fonts
        final Object before = started ? MonkeyBallScreen.instance : null;
        Headless.main(args);
        started = true;
        await(() -> MonkeyBallScreen.instance != before && MonkeyBallScreen.running);
    }

    /** Starts Main with these JAD attributes. */
    static void startWithJad(String attributes) throws Exception {
        File jad = File.createTempFile("midlet", ".jad");
        Files.write(jad.toPath(), ("MIDlet-1: Game, , Main\n" + attributes).getBytes("UTF-8"));
        start("--propertiesjad", jad.getPath());
    }

    static void press(int... codes) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int code : codes) {
            display.keyPressed(code);
            display.keyReleased(code);
            Thread.sleep(200);
        }
    }

    static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs program code from the test between two frames of the loop. */
    static void betweenFrames(Runnable code) throws InterruptedException {
        MonkeyBallScreen.updateSuspended = true;
        Thread.sleep(120);
        code.run();
        MonkeyBallScreen.updateSuspended = false;
    }

    /** Waits until the current menu's open animation has settled. */
    static void settle() throws Exception {
        await(() -> MonkeyBallScreen.state == 10 && ListMenu.animState == 2);
    }

    static String selected() {
        return ListMenu.options[ListMenu.currentMenu][ListMenu.selectedIndex[ListMenu.currentMenu]];
    }

    /** What the canvas shows now, as the phone would paint it. */
    static Image screen() {
        Image image = Image.createImage(176, 208);
        MonkeyBallScreen.instance.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
