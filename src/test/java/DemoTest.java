/*
 * Drives the demo version through the emulator with demo JAD attributes. The first test follows
 * the opening ad into menu 3, through the main menu, to the full-version choice, which ends the
 * program. A restart then shows what the record store kept. The second test checks that two other
 * attribute sets go from the ad straight to a two-item main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: the demo version from the JAD attributes ms-demoMode and ms-demoUrl. */
public class DemoTest {
    /**
     * Each step waits for the ring to stop turning, so selected() reads the item it came to rest
     * on.
     */
    private static void turnTo(String item) throws Exception {
        Emulator.await(() -> ListMenu.animState == 2);
        while (!Emulator.selected().equals(item)) {
            Emulator.press(Emulator.RIGHT);
            Emulator.await(() -> ListMenu.rotationSpeed == 0);
        }
    }

    @Test
    public void adThenLaterThenFullStoresTheUrlAndEnds() throws Exception {
        Emulator.start("--propertiesjad", "src/main/jad/demo.jad");
        assertEquals(6, MonkeyBallScreen.state);
        assertTrue(MonkeyBallScreen.isTransitioning());
        Emulator.await(() -> !MonkeyBallScreen.isTransitioning());
        // Checked only once the transition has ended, since until then the wipe has not yet
        // uncovered the middle of the screen.
        assertEquals("the ad", 0xB42828, Emulator.pixel(Emulator.screen(), 88, 104));

        Emulator.press(Emulator.FIRE);
        assertEquals(3, ListMenu.currentMenu);
        turnTo("Later");
        Emulator.press(Emulator.FIRE);
        assertEquals(0, ListMenu.currentMenu);
        assertArrayEquals(new String[] { "Options", "Get it", "Exit" }, ListMenu.options[0]);

        turnTo("Get it");
        Emulator.press(Emulator.FIRE);
        assertEquals(3, ListMenu.currentMenu);
        turnTo("Full version");
        Emulator.press(Emulator.FIRE);
        Emulator.await(() -> !MonkeyBallScreen.running);
        // The restart reuses the same temporary home, so it sees the stores the first run wrote.
        // Record 0 holds the URL and record 1 the settings, where "1" means sound on and an empty
        // name.
        Emulator.start("--propertiesjad", "src/main/jad/demo.jad");
        assertEquals("http://localhost/full-version", BaseCanvas.loadRecord(0));
        assertEquals("1", BaseCanvas.loadRecord(1));
    }

    @Test
    public void modeOneAndNoUrlGoFromTheAdToTheMainMenu() throws Exception {
        Emulator.startWithJad("ms-demoMode: 1\nms-demoUrl: http://localhost/full\n");
        assertEquals(6, MonkeyBallScreen.state);
        Emulator.press(Emulator.FIRE);
        assertEquals(0, ListMenu.currentMenu);
        assertNull(DemoScreen.demoUrl);
        assertEquals(2, ListMenu.options[0].length);

        Emulator.startWithJad("ms-demoMode: 2\n");
        assertEquals(6, MonkeyBallScreen.state);
        Emulator.press(Emulator.FIRE);
        assertEquals(0, ListMenu.currentMenu);
        assertEquals(2, ListMenu.options[0].length);
    }
}
