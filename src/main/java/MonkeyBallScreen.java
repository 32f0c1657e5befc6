import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: loads strings, fonts, art and settings, defines the menus, shows itself and runs
 * the loop that dispatches on state. Holds the keys, the strings, the layout and the fixed-point
 * helpers (8 fraction bits) that the other classes call.
 */
public final class MonkeyBallScreen extends BaseCanvas implements Runnable {
    public static MonkeyBallScreen instance;

    /** 6: DemoScreen, 10: ListMenu, 100: the name entry. */
    public static int state;

    public static volatile boolean running;

    /** Set by Main.pauseApp and hideNotify; the loop then stops the music and suspends updates. */
    public static volatile boolean switchPending;

    public static volatile boolean updateSuspended;

    public static boolean soundEnabled = true;

    /** The looping track to restart, or -1; kept by MidiPlayer.playTrack. */
    public static int pendingSoundId = -1;

    public static String playerName = "";

    public static String[] strings;

    /** Key bits: 1 Up, 2 Down, 4 Left, 8 Right, 16 fire, 64 left soft key, 128 right soft key. */
    public static int keyPressed;

    /** The raw code of the last key pressed; TextInput clears it once read. */
    public static int lastKey;

    private static int keyHeld;

    private static int heldFrames;

    public static Sprite titleImage;

    public static Sprite borderImage;

    /** Frames: 1 select, 2 back, 3 down, 4 up, 5 left, 6 right. */
    public static Sprite[] buttonSprites;

    /** 0 an item, 1 the selected item. */
    public static Sprite[] ballSprites;

    public static Sprite[] pieceSprites;

    /** Icon ids from 100 up; no menu here uses them, so no art is loaded. */
    public static Sprite[] arrowSprites;

    /** Centres the 120 pixel wide title. */
    public static final int titleX = 28;

    public static final int titleY = 8;

    public static final int headerY = 30;

    public static final int row1Y = 46;

    public static final int row3Y = 60;

    public static final int buttonRowY = 190;

    public static final int listTop = 104;

    public static final int maxVisibleRows = 4;

    public static final int languageCount = 1;

    /** 9 would draw a message box over gameSession; no game is part of these sources. */
    public static int menuCode;

    public MonkeyBallScreen gameSession;

    private Main midlet;

    public MonkeyBallScreen(Main midlet) {
        instance = this;
        this.midlet = midlet;
        setFullScreenMode(true);
        smallScreen = getWidth() < 176;
        strings = loadStrings();
        BitmapFont.loadFont(0);
        BitmapFont.loadFont(4);
        titleImage = new Sprite(1);
        borderImage = new Sprite(2);
        buttonSprites = new Sprite(3).splitByWidth(7);
        ballSprites = new Sprite(4).splitByWidth(2);
        pieceSprites = new Sprite(5).splitByWidth(5);
        String saved = loadRecord(1);
        if (saved != null && saved.length() > 0) {
            soundEnabled = saved.charAt(0) == '1';
            playerName = saved.substring(1);
        }
        MidiPlayer.preloadAll();

        DemoScreen.setState(1);
        String demoItem = DemoScreen.getOptionLabel(0);
        String[] items = demoItem == null ? new String[] { getString(1), getString(2) }
                : new String[] { getString(1), demoItem, getString(2) };
        int[] icons = demoItem == null ? new int[] { lookupCode(0), lookupCode(1) }
                : new int[] { lookupCode(0), lookupCode(2), lookupCode(1) };
        ListMenu.defineMenu(0, null, items, icons, 0, 1, 5);
        ListMenu.defineMenu(9, getString(1), new String[] { getString(3), getString(4) }, null, 1, 2, 13);
        if (DemoScreen.isDemoMode()) DemoScreen.setState(3);
        else ListMenu.enterMenu(0, true);
        MidiPlayer.playTrack(0);

        running = true;
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            // locked with showNotify, so a resume that comes while pausing is not lost
            synchronized (MonkeyBallScreen.class) {
                if (switchPending) {
                    switchPending = false;
                    MidiPlayer.stopTrack();
                    updateSuspended = true;
                }
            }
            if (!updateSuspended) {
                update();
                repaint();
                serviceRepaints();
            }
            long wait = 50 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    private void update() {
        switch (state) {
            case 6:
                DemoScreen.update();
                break;
            case 10:
                ListMenu.updateMenu();
                break;
            case 100:
                String name = TextInput.poll();
                if (name != null) {
                    playerName = name;
                    ListMenu.enterMenuChecked(9, false, false);
                }
                break;
        }
        updateTransition();
        if (keyHeld != 0) heldFrames++;
    }

    public void paint(Graphics g) {
        switch (state) {
            case 6:
                DemoScreen.paint(g);
                break;
            case 10:
                ListMenu.paintMenu(g);
                break;
            case 100:
                drawBackground(g);
                titleImage.drawAtAnchor(g, titleX, titleY - 3);
                BitmapFont.drawString(0, g, getString(8), 88, headerY, Graphics.TOP | Graphics.HCENTER);
                TextInput.paint(g, 60, listTop);
                drawButtons(g, 3);
                break;
        }
    }

    protected void hideNotify() {
        switchPending = true;
    }

    protected void showNotify() {
        synchronized (MonkeyBallScreen.class) {
            switchPending = false;
            updateSuspended = false;
        }
        MidiPlayer.ensureTrackPlaying();
    }

    protected void keyPressed(int code) {
        int bit = keyBit(code);
        synchronized (MonkeyBallScreen.class) {
            keyPressed |= bit;
            keyHeld |= bit;
            heldFrames = 0;
            lastKey = code;
        }
    }

    protected void keyReleased(int code) {
        synchronized (MonkeyBallScreen.class) {
            keyHeld &= ~keyBit(code);
        }
    }

    private static int keyBit(int code) {
        switch (code) {
            case -1:
                return 1;
            case -2:
                return 2;
            case -3:
                return 4;
            case -4:
                return 8;
            case -5:
                return 16;
            case -6:
                return 64;
            case -7:
            case -8:
                return 128;
        }
        return 0;
    }

    /** Takes one new press of the key bit. */
    public static synchronized final boolean consumeKey(int bit) {
        if ((keyPressed & bit) == 0) return false;
        keyPressed &= ~bit;
        return true;
    }

    /** True on a press, then every second frame once the key has been held for six frames. */
    public static final boolean isKeyRepeat(int bit) {
        return consumeKey(bit) || (keyHeld & bit) != 0 && heldFrames > 6 && (heldFrames & 1) == 0;
    }

    /** The fire key, which confirms beside the left soft key. */
    public static final boolean isFirePressed() {
        return consumeKey(16);
    }

    public static synchronized final void resetKeys() {
        keyPressed = keyHeld = lastKey = 0;
    }

    public void onMenuAction(int menu, String label, int index) {
        switch (menu) {
            case 0:
                if (label.equals(getString(1))) ListMenu.enterMenu(9, true);
                else if (label.equals(getString(2))) ListMenu.showMessage(getString(2), getString(7), 20, 0, -1);
                else DemoScreen.handleCommand(0, label);
                break;
            case 3:
                DemoScreen.handleCommand(1, label);
                break;
            case 9:
                if (index == 0) {
                    soundEnabled = !soundEnabled;
                    if (soundEnabled) MidiPlayer.ensureTrackPlaying();
                    else MidiPlayer.stopTrack();
                } else {
                    TextInput.setText(playerName);
                    state = 100;
                }
                break;
            case 14:
                stopRunning();
                break;
        }
    }

    /** Leaving the name entry returns to the options without overwriting their back link. */
    public void onMenuClose(int menu, int backTarget) {
        if (menu == 100) ListMenu.enterMenuChecked(backTarget, false, false);
    }

    /** A box accepts confirm once it has opened. */
    public void onKeyAction(int menu) {
        if (ListMenu.animState == 2) ListMenu.ready[menu] = true;
    }

    /** Shows the value of the selected option. */
    public void drawSelection(Graphics g, int menu, int index) {
        if (menu != 9) return;
        String value = index == 0 ? getString(soundEnabled ? 5 : 6) : playerName;
        BitmapFont.drawString(0, g, value, 88, 164, Graphics.TOP | Graphics.HCENTER);
    }

    public void stopRunning() {
        running = false;
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    public static final void saveRecordStore(int slot) {
        // Record 0 holds the demo version's URL; the settings follow it.
        try {
            storeRecord(slot + 1, (soundEnabled ? "1" : "0") + playerName);
        } catch (Exception e) {
        }
    }

    public static final String getAppProperty(String key) {
        return instance.midlet.getAppProperty(key);
    }

    /** One string a line of strings.txt; the line number, counted from 0, is the index. */
    private static String[] loadStrings() {
        String text;
        try {
            text = new String(ResourceLoader.loadResource("strings.txt"), "UTF-8");
        } catch (Exception e) {
            return new String[0];
        }
        Vector lines = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf('\n', start)) != -1) {
            lines.addElement(text.substring(start, end > start && text.charAt(end - 1) == '\r' ? end - 1 : end));
            start = end + 1;
        }
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static final String getString(int id) {
        return strings[id];
    }

    /** The string with each {n} replaced by args[n]. */
    public static final String formatString(int id, String[] args) {
        String s = strings[id];
        for (int i = 0; i < args.length; i++) {
            String key = "{" + i + "}";
            int at;
            while ((at = s.indexOf(key)) != -1)
                s = s.substring(0, at) + args[i] + s.substring(at + key.length());
        }
        return s;
    }

    /** Splits text into lines no wider than width in the font, at spaces and line breaks. */
    public static final String[] wrapText(String text, int width, int font) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start <= text.length()) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n')
                end++;
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && BitmapFont.stringWidth(font, joined) > width) {
                lines.addElement(line);
                line = word;
            } else line = joined;
            if (end == text.length() || text.charAt(end) == '\n') {
                lines.addElement(line);
                line = "";
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** The mapped entry of a table of pairs (from, to), or -1 when c has none. */
    public static final int lookupCharPair(char[] pairs, char c) {
        for (int i = 0; i < pairs.length; i += 2)
            if (pairs[i] == c) return pairs[i + 1];
        return -1;
    }

    /** The icon id for a code from Config.iconCodes, or -1 for none. */
    public static final int lookupCode(int code) {
        for (int i = 0; i < Config.iconCodes.length; i += 2)
            if (Config.iconCodes[i] == code) return Config.iconCodes[i + 1];
        return -1;
    }

    public static final int scaleValue(int value) {
        return smallScreen ? value * 3 >> 2 : value;
    }

    public static final void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, instance.getWidth(), instance.getHeight());
    }

    public static final void drawBackground(Graphics g) {
        fillScreen(g, 0x102850);
    }

    /** A box of size w by h centred on cx, cy. */
    public static final void drawBox(Graphics g, int cx, int cy, int w, int h) {
        g.setColor(0xFFFFFF);
        g.fillRoundRect(cx - (w >> 1), cy - (h >> 1), w, h, 8, 8);
        g.setColor(27030);
        g.drawRoundRect(cx - (w >> 1), cy - (h >> 1), w - 1, h - 1, 8, 8);
    }

    /** Bit 1 draws the back button at the right soft key, bit 2 the select button at the left. */
    public static final void drawButtons(Graphics g, int buttons) {
        if ((buttons & 2) != 0) buttonSprites[1].drawAtAnchor(g, 2, buttonRowY);
        if ((buttons & 1) != 0) buttonSprites[2].drawAtAnchor(g, 174 - buttonSprites[2].width, buttonRowY);
    }

    public static final int intToFixed(int value) {
        return value << 8;
    }

    public static final int fixedToInt(int value) {
        return value >> 8;
    }

    /** The fixed-point product, rounded toward zero so that a and -a give opposite results. */
    public static final int mulFixedSigned(int a, int b) {
        int product = (int) ((long) Math.abs(a) * Math.abs(b) >> 8);
        return (a ^ b) < 0 ? -product : product;
    }

    public static final long sqrtLong(long value) {
        long root = 0;
        long bit = 1L << 62;
        while (bit > value)
            bit >>= 2;
        while (bit != 0) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else root >>= 1;
            bit >>= 2;
        }
        return root;
    }

    public static final long distanceSquaredLong(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return dx * dx + dy * dy;
    }

    /** Whole degrees (0 to 359) of the direction from the first point to the second, as sinDeg and cosDeg measure it. */
    public static final int angleBetween(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int angle = 0;
        while (angle < 90 && (long) Math.abs(dx) * sinDeg(angle) < (long) Math.abs(dy) * cosDeg(angle))
            angle++;
        if (dx < 0) angle = 180 - angle;
        if (dy < 0) angle = 360 - angle;
        return normalizeAngle(angle);
    }

    public static final int sinDeg(int degrees) {
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 256 + 0.5);
    }

    public static final int cosDeg(int degrees) {
        return sinDeg(degrees + 90);
    }

    public static final int normalizeAngle(int degrees) {
        degrees %= 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }
}
