/*
 * Multi-tap name entry of up to six characters, driven by calling poll once per update. Number
 * keys 2 to 9 pick letter sets from MonkeyBallScreen.strings[67] onward. Pressing the same key
 * again before holdTimer runs out steps through that set in place, while a different key or an
 * expired timer moves the cursor on. poll also handles backspace and confirmation, and paint draws
 * the text with an underscore at the cursor. setText allocates the buffer, so it must be called
 * first.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextInput {
    private static final int[] keyCodes = new int[] { Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4,
            Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9 };

    /**
     * Six-slot buffer. Empty slots stay '\0', which trim removes when the text is read.
     */
    public static char[] text;

    public static int length;

    private static int cursor;

    private static int cycleIndex; // which character to select

    /**
     * Set to 1000 by each key press and lowered by 50 on each poll; while it is positive, pressing
     * the same key again cycles letters instead of advancing.
     */
    private static int holdTimer;

    private static int lastKeyIndex; // index of the last pressed key in keyCodes

    public static final void setText(String str) {
        text = new char[6];
        if (str != null) {
            str = str.trim();
            if (str.length() >= 6) str = str.substring(0, 6);
            for (int i = 0; i < str.length(); i++)
                text[i] = str.charAt(i);

            length = str.length();
            // The cursor goes to the first empty slot, or to slot 5 when all six slots are filled.
            cursor = Math.min(length, 5);
        } else length = cursor = 0;

        holdTimer = lastKeyIndex = cycleIndex = 0;
        MonkeyBallScreen.resetKeys();
    }

    public static final String poll() {
        if (MonkeyBallScreen.consumeKey(64) || MonkeyBallScreen.consumeKey(16)) {
            // Keys 64 and 16 both confirm. A buffer with nothing in it gives null, the same result
            // as no confirmation.
            String str = new String(text).trim();
            if (str.length() == 0) return null;
            return str; // confirm input
        }

        holdTimer -= 50;
        // On the 21st poll after a press the timer drops below zero, and the cursor moves past the
        // filled slot so the next press starts a new character.
        if (holdTimer < 0) {
            if (cursor < length && cursor < 5) cursor++;
            holdTimer = 0;
        }
        if (MonkeyBallScreen.lastKey != 0) {
            int i = keyCodes.length;
            while (i-- != 0) {
                if (MonkeyBallScreen.lastKey == keyCodes[i]) {
                    pressKey(i);
                    break;
                }
            }
            MonkeyBallScreen.lastKey = 0;
        }
        if (MonkeyBallScreen.consumeKey(128)) // backspace
        {
            // Backspace on an empty buffer leaves the entry through onMenuClose(100, 9).
            if (cursor == 0 && text[0] == 0) // nothing left to delete
                MonkeyBallScreen.instance.onMenuClose(100, 9);
            else if (cursor >= 0) {
                boolean moveBack = true;

                // When slot 5 holds a character, that character is cleared but the cursor stays in
                // place.
                if (cursor == 5 && text[cursor] != 0) moveBack = false;

                text[cursor] = 0;

                if (moveBack && cursor > 0) cursor--;

                if (length > 0) length--;
            }
        }
        return null;
    }

    private static final void pressKey(int i) {
        if (holdTimer > 0 && i == lastKeyIndex) // the same key, step through letters
        {
            // Wraps back to the first letter after the last one in the key's set.
            if (++cycleIndex >= MonkeyBallScreen.strings[67 + i].length()) cycleIndex = 0;
        } else // different key
        {
            // For example, on an empty buffer pressing 2 writes slot 0 and makes length 1;
            // pressing 3 next moves the cursor to slot 1, writes there and makes length 2.
            cycleIndex = 0;

            if (cursor < length && cursor < 5) cursor++;

            if (length < 5) length++;
        }

        char c = MonkeyBallScreen.strings[67 + i].charAt(cycleIndex);
        text[cursor] = c;
        lastKeyIndex = i;
        holdTimer = 1000;
    }

    public static final void paint(Graphics g, int x, int y) {
        String str = new String(text).trim();
        // The cursor x is the width of the first cursor characters in font 0, and the underscore
        // is drawn 4 pixels lower.
        int cursorX = BitmapFont.substringWidth(0, str, 0, cursor);
        BitmapFont.drawString(0, g, str, x, y, Graphics.TOP | Graphics.LEFT);
        BitmapFont.drawString(0, g, "_", x + cursorX, y + 4, Graphics.TOP | Graphics.LEFT);
    }
}
