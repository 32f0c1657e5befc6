import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

/**
 * Canvas base: the font tables that BitmapFont reads, the record store and the screen transition.
 */
public abstract class BaseCanvas extends Canvas {
    /** The system fonts that logical fonts refer to: 0 bold for menus, 1 plain for boxes. */
    public static Font[] fonts = { Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL) };

    /**
     * Four entries a system font, as BitmapFont reads them: the top and the height, whose sum less
     * the offset is the line height; the part of the height left out of the line span; the offset
     * subtracted from y when drawing. A font of height h gets a line height of h.
     */
    public static int[] fontBounds = new int[fonts.length * 4];

    /** Per logical font: 0 sprite font, 1 system font, -1 none. Fonts 0 and 4 are used. */
    public static int[] fontKinds = { 1, -1, -1, -1, 1 };

    /** Per logical font a pair: the index in fonts and the colour (-1 keeps the current one). */
    public static int[] fontRefs = { 0, 0xFFFFFF, 0, -1, 0, -1, 0, -1, 1, 0x000000 };

    /** Per logical font the shadow colour, -1 for none. */
    public static int[] fontShadowColors = { 0x000000, -1, -1, -1, -1 };

    /** Per logical font a pair whose first entry is its sprite font; only fonts of kind 0 read it. */
    public static int[] spriteFontRefs = new int[10];

    /** Per sprite font a pair of resource ids: the glyph sheet, then the info data. None ships. */
    public static int[] resourceIds = {};

    public static boolean spriteFontsEnabled = true;

    /** True on screens narrower than the 176 pixels the layout is made for. */
    public static boolean smallScreen;

    /**
     * Top of the part of the screen that a transition has uncovered; Sprite clips above it. 0 when
     * no transition runs.
     */
    public static int transitionY;

    private static int transitionShift;

    private static int transitionEndY;

    private static final String RECORDS = "records";

    static {
        for (int i = 0; i < fonts.length; i++)
            fontBounds[i * 4 + 1] = fonts[i].getHeight();
    }

    /**
     * Starts a wipe that uncovers the screen from the bottom: each frame it moves up by the
     * distance left to top shifted right by shift, plus one, and ends at top.
     */
    public static final void showScreen(int shift, int top) {
        transitionShift = shift;
        transitionEndY = top;
        transitionY = 208;
    }

    public static final boolean isTransitioning() {
        return transitionY != 0;
    }

    /** Moves a running transition on by one frame. */
    static final void updateTransition() {
        if (transitionY == 0) return;
        transitionY -= (transitionY - transitionEndY >> transitionShift) + 1;
        if (transitionY <= transitionEndY) transitionY = 0;
    }

    /** Writes value as record index (ids start at 1), adding empty records before it as needed. */
    public static final void storeRecord(int index, String value) throws Exception {
        RecordStore store = RecordStore.openRecordStore(RECORDS, true);
        try {
            byte[] data = value.getBytes("UTF-8");
            while (store.getNumRecords() <= index)
                store.addRecord(new byte[0], 0, 0);
            store.setRecord(index + 1, data, 0, data.length);
        } finally {
            store.closeRecordStore();
        }
    }

    /** Reads what storeRecord wrote as record index, or null when there is none. */
    public static final String loadRecord(int index) {
        try {
            RecordStore store = RecordStore.openRecordStore(RECORDS, true);
            try {
                if (store.getNumRecords() <= index) return null;
                byte[] data = store.getRecord(index + 1);
                return data == null ? "" : new String(data, "UTF-8");
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
