/*
 * Turns sound off and enters a name through the options, then opens and cancels the exit box. It
 * confirms exit only after the box has opened, and checks that a new start reads the settings
 * back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 4, 10 and 8: the exit box, the end of the program and the settings kept to the next start. */
public class ExitTest {
    @Test
    public void exitAsksEndsTheProgramAndKeepsTheSettings() throws Exception {
        Emulator.start();
        Emulator.settle();
        // The first FIRE opens the options, the second toggles sound, and DOWN then FIRE opens the
        // name entry. Key '5' and LEFT_SOFT give the name that is checked as "J" after the
        // restart, and RIGHT_SOFT leaves.
        Emulator.press(Emulator.FIRE, Emulator.FIRE, Emulator.DOWN, Emulator.FIRE, '5', Emulator.LEFT_SOFT,
                Emulator.RIGHT_SOFT);
        assertFalse(MonkeyBallScreen.soundEnabled);
        Emulator.settle();
        Emulator.press(Emulator.RIGHT, Emulator.FIRE);
        assertEquals(14, ListMenu.currentMenu);
        assertEquals("Exit", ListMenu.titles[14]);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, ListMenu.currentMenu);

        Emulator.settle();
        // The second FIRE comes before the box has opened, so it must not confirm.
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        assertTrue("confirm waits for the box to open", MonkeyBallScreen.running);
        Emulator.settle();
        Emulator.press(Emulator.FIRE);
        Emulator.await(() -> !MonkeyBallScreen.running && !(MIDletBridge.getCurrentMIDlet() instanceof Main));

        // Resetting the statics makes the checks after the restart prove that the values came from
        // the record store.
        MonkeyBallScreen.soundEnabled = true;
        MonkeyBallScreen.playerName = "";
        Emulator.start();
        assertFalse(MonkeyBallScreen.soundEnabled);
        assertEquals("J", MonkeyBallScreen.playerName);
    }
}
