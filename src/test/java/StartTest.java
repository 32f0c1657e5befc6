/*
 * Checks the start screen, text measuring and normalizing, sprite-font loading, sprite splitting
 * and clipping, and the fixed-point helpers against one emulator started for the class. Drawing
 * checks render into an offscreen Image and read colours back with Emulator.pixel, and several
 * tests write the game's static fields directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1, 11, 12 and 13: the start, text, sprites and the fixed-point helpers. */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        Emulator.settle();
    }

    @Test
    public void startShowsTheMainMenuRing() throws Exception {
        assertSame(MonkeyBallScreen.instance, MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent());
        assertEquals(0, ListMenu.currentMenu);
        assertArrayEquals(new String[] { "Options", "Exit" }, ListMenu.options[0]);
        Image screen = Emulator.screen();
        assertEquals(0xE6C828, Emulator.pixel(screen, MonkeyBallScreen.titleX + 5, MonkeyBallScreen.titleY));
        // the selected item's ball at the top of the ring, below the centre of the screen
        assertEquals(0xF08C1E, Emulator.pixel(screen, 88 - 12, 101));
    }

    @Test
    public void textUsesTheSystemFontsAndNormalizes() {
        assertEquals(BaseCanvas.fonts[0].getHeight(), BitmapFont.lineHeight[0]);
        assertEquals(BaseCanvas.fonts[1].stringWidth("Exit"), BitmapFont.stringWidth(4, "Exit"));
        // Lower case is raised and ì becomes Í while the question mark passes through, so č a é ì
        // ? turns into Č A É Í ?.
        assertEquals("\u010cA\u00c9\u00cd?", BitmapFont.normalizeText("\u010da\u00e9\u00ec?"));
        assertEquals(-1, MonkeyBallScreen.lookupCharPair(BitmapFont.accentedChars, '\u00c9'));
    }

    /** A sprite font of two glyphs, A and B, in test resources 900 (sheet) and 901 (info). */
    @Test
    public void spriteFontLoadsThroughTheTables() {
        BaseCanvas.fontKinds[2] = 0;
        BaseCanvas.spriteFontRefs[4] = 0;
        // With 902 in the second slot the info resource cannot be found, so loading fails and
        // measuring gives 0.
        BaseCanvas.resourceIds = new int[] { 900, 902 };
        assertFalse("info missing", BitmapFont.loadFont(2));
        assertEquals("no glyphs are measured", 0, BitmapFont.stringWidth(2, "ab"));
        BaseCanvas.resourceIds = new int[] { 900, 901 };
        assertTrue(BitmapFont.loadFont(2));
        // Lower-case letters use the upper-case glyphs: A is 5 wide, B is 6, with 1 between them,
        // and the space in A B adds 2 more.
        assertEquals(5 + 1 + 6, BitmapFont.stringWidth(2, "ab"));
        assertEquals(5 + 1 + 6 + 2, BitmapFont.stringWidth(2, "A B"));
        Image image = Image.createImage(40, 20);
        Graphics g = image.getGraphics();
        BitmapFont.drawString(2, g, "ba", 20, 0, Graphics.TOP | Graphics.HCENTER);
        // B (green, 6 wide) comes first from x 14, then A (red) from x 21
        assertEquals(0x00FF00, Emulator.pixel(image, 15, 3));
        assertEquals(0xFF0000, Emulator.pixel(image, 22, 3));
        // Column 27 is past A, whose 5 columns run from 21 to 25, so it is still background.
        assertEquals(0xFFFFFF, Emulator.pixel(image, 27, 3));
    }

    @Test
    public void spritesSplitAndClip() throws Exception {
        Sprite balls = new Sprite(4);
        assertEquals(2, balls.splitByWidth(2).length);
        Sprite[] cells = balls.splitGrid(20, 10);
        assertEquals(4, cells.length);
        assertEquals(10, cells[3].height);
        Image image = Image.createImage(60, 60);
        Graphics g = image.getGraphics();
        // Alignment 3 centres the 20 by 10 cell on (30, 30), covering x 20 to 39 and y 25 to 34.
        cells[3].drawAligned(g, 30, 30, 3);
        assertEquals(0xF08C1E, Emulator.pixel(image, 20, 25));
        assertEquals(0xFFFFFF, Emulator.pixel(image, 19, 25));
        assertEquals(0xFFFFFF, Emulator.pixel(image, 20, 35));

        MonkeyBallScreen.updateSuspended = true;
        Thread.sleep(100);
        MonkeyBallScreen.transitionY = 40;
        new Sprite(1).drawAtAnchor(g, 0, 30);
        MonkeyBallScreen.transitionY = 0;
        MonkeyBallScreen.updateSuspended = false;
        // With transitionY at 40 nothing is drawn above row 40, so the sprite shows only from
        // there down.
        assertEquals(0xFFFFFF, Emulator.pixel(image, 2, 39));
        assertEquals(0xE6C828, Emulator.pixel(image, 2, 40));
    }

    @Test
    public void fixedPointHelpers() {
        Point2 p = new Point2(3 << 8, -4 << 8);
        // Coordinates are 8.8 fixed point, so (3, -4) has length 5, and its angle is 306, the
        // truncated value of about 306.87 degrees.
        assertEquals(5 << 8, p.length());
        assertEquals(306, p.angle());
        assertEquals(135, new Point2(-256, 256).angle());
        assertEquals(0, new Point2().angle());
        p.scale(-128);
        assertTrue(p.matches(new Point2(-500, 600)));
        assertFalse(p.matches(new Point2(-384, 256)));
        // A product of -0.5 gives 0, not -1, so the result rounds toward zero rather than being
        // arithmetically shifted.
        assertEquals(0, MonkeyBallScreen.mulFixedSigned(-1, 128));
        assertEquals(128, MonkeyBallScreen.sinDeg(30));
        assertEquals(-256, MonkeyBallScreen.cosDeg(180));
        assertEquals(270, MonkeyBallScreen.normalizeAngle(-450));
        // The input rounds Long.MAX_VALUE down to 9223372036000000000, whose floor root is
        // 3037000499; squaring 3037000500 would already exceed Long.MAX_VALUE.
        assertEquals(3037000499L, MonkeyBallScreen.sqrtLong(Long.MAX_VALUE / 1000000000L * 1000000000L));
    }
}
