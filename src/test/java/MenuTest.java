/*
 * One emulator start serves every test, and each test starts again from the settled main ring. The
 * tests cover turning and wrapping the ring, moving through the options list and toggling sound,
 * and typing, keeping and leaving a name. They also check the boxed message list, which clamps
 * instead of wrapping and shows scroll arrows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2, 3 and 5: the main ring, the options list and the name entry; the rules of the boxed list. */
public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
    }

    @Before
    public void mainMenu() throws Exception {
        // Updates are suspended for 120 ms, more than two 50 ms frames, so the loop thread is not
        // updating the menu while the test changes it.
        Emulator.betweenFrames(() -> ListMenu.enterMenu(0, true));
        Emulator.settle();
    }

    @Test
    public void ringTurnsBothWaysAndWraps() throws Exception {
        Emulator.press(Emulator.RIGHT);
        assertEquals("Exit", Emulator.selected());
        Emulator.await(() -> ListMenu.rotationSpeed == 0);
        // 23040 is 90 degrees in the 8-bit fixed point of intToFixed.
        assertEquals(23040, ListMenu.angles[1]);
        Emulator.press(Emulator.LEFT, Emulator.LEFT);
        assertEquals("Exit", Emulator.selected());
        Emulator.press(Emulator.RIGHT, Emulator.FIRE);
        assertEquals(9, ListMenu.currentMenu);
        // Opening the options from the ring records menu 0 as where back returns.
        assertEquals(0, ListMenu.backTarget[9]);
    }

    @Test
    public void optionsListWrapsTogglesSoundAndGoesBack() throws Exception {
        // LEFT_SOFT confirms Options, and UP from the first item wraps to the last, Name.
        Emulator.press(Emulator.LEFT_SOFT, Emulator.UP);
        assertEquals("Name", Emulator.selected());
        Emulator.press(Emulator.DOWN);
        assertEquals("Sound", Emulator.selected());
        boolean sound = MonkeyBallScreen.soundEnabled;
        Emulator.press(Emulator.FIRE);
        assertEquals(!sound, MonkeyBallScreen.soundEnabled);
        Emulator.press(Emulator.FIRE, Emulator.RIGHT_SOFT);
        assertEquals(sound, MonkeyBallScreen.soundEnabled);
        assertEquals(0, ListMenu.currentMenu);
    }

    @Test
    public void nameEntryTypesKeepsAndLeaves() throws Exception {
        Emulator.press(Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
        assertEquals(100, MonkeyBallScreen.state);
        // Two taps of '2', a pause, then '6' are expected to spell BM.
        Emulator.press('2', '2');
        Thread.sleep(1200);
        Emulator.press('6', Emulator.LEFT_SOFT);
        assertEquals("BM", MonkeyBallScreen.playerName);
        assertEquals(9, ListMenu.currentMenu);

        // FIRE reopens the name entry, and the three RIGHT_SOFT presses are expected to clear both
        // letters.
        Emulator.press(Emulator.FIRE, Emulator.RIGHT_SOFT, Emulator.RIGHT_SOFT, Emulator.RIGHT_SOFT);
        assertEquals("", new String(TextInput.text).trim());
        Emulator.press(Emulator.LEFT_SOFT);
        // Confirming a blank name keeps state 100. RIGHT_SOFT then leaves through onMenuClose to
        // the options, and the stored name is unchanged.
        assertEquals("a blank name is ignored", 100, MonkeyBallScreen.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(9, ListMenu.currentMenu);
        assertEquals("BM", MonkeyBallScreen.playerName);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, ListMenu.currentMenu);
    }

    @Test
    public void boxedListClampsAndShowsItsScrollArrows() throws Exception {
        Emulator.betweenFrames(() -> ListMenu.showMessage("T", "1\n2\n3\n4\n5\n6\n7\n8\n9\n10", 10, 0, -1));
        Emulator.settle();
        Emulator.press(Emulator.UP);
        // UP at the first line stays at 0.
        assertEquals(0, ListMenu.selectedIndex[14]);
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
        assertEquals(3, ListMenu.selectedIndex[14]);
        Image screen = Emulator.screen();
        assertEquals("up arrow", 0xBEBEBE, Emulator.pixel(screen, 88, 65));
        assertEquals("down arrow", 0xBEBEBE, Emulator.pixel(screen, 88, 140));
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN);
        // Ten lines with four visible rows stop the selection at 10 - 4 = 6.
        assertEquals(6, ListMenu.selectedIndex[14]);
        assertTrue(ListMenu.ready[14]);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, ListMenu.currentMenu);
    }
}
