/*
 * Drives the emulated MIDlet with key presses and lifecycle calls, then checks whether menu music
 * is playing. Playback is seen only through MidiPlayer's static currentPlayer field, read by
 * reflection, and the tests mostly poll with Emulator.await because the changes land after the
 * calls return.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 6 and 7: the menu music follows the Sound option, and stops while the MIDlet is paused. */
public class SoundTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Emulator.settle();
    }

    private static Player player() throws Exception {
        // currentPlayer is a private static field, so it is read reflectively with a null
        // receiver; null means no player exists.
        Field field = MidiPlayer.class.getDeclaredField("currentPlayer");
        field.setAccessible(true);
        return (Player) field.get(null);
    }

    private static boolean playing() throws Exception {
        return player() != null && player().getState() == Player.STARTED;
    }

    @Test
    public void soundOptionStopsAndPlaysTheMenuMusic() throws Exception {
        Emulator.await(SoundTest::playing);
        assertEquals(0, MonkeyBallScreen.pendingSoundId);
        Emulator.press(Emulator.FIRE, Emulator.FIRE);
        assertNull(player());
        Emulator.press(Emulator.FIRE);
        Emulator.await(SoundTest::playing);
        Emulator.press(Emulator.RIGHT_SOFT);
    }

    @Test
    public void pauseStopsTheMusicUntilTheCanvasIsShownAgain() throws Exception {
        Emulator.await(SoundTest::playing);
        MIDletBridge.getMIDletAccess().pauseApp();
        Emulator.await(() -> MonkeyBallScreen.updateSuspended && player() == null);
        Display display = MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay();
        // Another Form is shown first so that showing the canvas afterwards is a real change of
        // screen, and that change is what must restart the music.
        display.setCurrent(new Form("other"));
        Thread.sleep(200);
        display.setCurrent(MonkeyBallScreen.instance);
        Emulator.await(() -> !MonkeyBallScreen.updateSuspended && playing());
    }
}
