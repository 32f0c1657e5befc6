/*
 * Draws and measures text in five font slots, each either a sprite font cut from a glyph sheet or
 * one of BaseCanvas's system fonts. loadFont fills a slot's metric arrays, and for sprite fonts
 * its glyph sprites, before stringWidth or drawText use that slot. System-font metrics come from
 * tables that the static block builds once. Text for sprite fonts passes through normalizeText,
 * then glyphIndex finds each character's sprite by linear search. A character with no glyph is
 * drawn as a white box holding the plain character.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Sprite-based bitmap font renderer with a fallback to system fonts. */
public final class BitmapFont {
    /**
     * Line height of each system font, indexed like BaseCanvas.fonts and filled by the static
     * block; loadFont copies the entry for a slot's system font into lineHeight.
     */
    private static int[] systemLineHeights = new int[BaseCanvas.fonts.length];

    /**
     * Line span of each system font, built like systemLineHeights but from the height less the
     * third fontBounds entry, plus one.
     */
    private static int[] systemLineSpans = new int[BaseCanvas.fonts.length];

    /**
     * Glyph sprites per font slot, in the same order as that slot's glyphChars; null until
     * loadFont reads the sheet, and drawText draws nothing for a sprite font whose entry is still
     * null.
     */
    public static Sprite[][] glyphs = new Sprite[5][]; // sprites for each character

    private static char[][] glyphChars = new char[5][]; // character set of the font

    public static int[] glyphSpacing = new int[5]; // additional space between characters

    public static int[] spaceWidth = new int[5]; // wide character width; half of it is used for spaces

    /**
     * Cell height of every glyph, and the vertical shift drawText applies for BOTTOM, BASELINE and
     * VCENTER anchors.
     */
    public static int[] lineHeight = new int[5];

    /**
     * For sprite fonts this is lineHeight plus the line gap from the font info; for system fonts
     * it is the static table value.
     */
    public static int[] lineSpan = new int[5];

    static {
        for (int i = 0; i < BaseCanvas.fonts.length; i++) {
            // Each font has four fontBounds entries. With entries 10, 12, 3, 2 the line height is
            // 10 - 2 + 12 = 20 and the line span 10 - 2 + (12 - 3) + 1 = 18.
            int index = i * 4;
            int top = BaseCanvas.fontBounds[index];
            int height = BaseCanvas.fontBounds[index + 1];
            int offsetY = BaseCanvas.fontBounds[index + 3];
            int spanHeight = height - BaseCanvas.fontBounds[index + 2];
            systemLineHeights[i] = top - offsetY + height;
            systemLineSpans[i] = top - offsetY + spanHeight + 1;
        }
    }

    public static final boolean loadFont(int i) {
        // The sprite path runs only when sprite fonts are enabled and the slot kind is 0; every
        // other case takes the system-font branch below. Glyphs that are already loaded return at
        // once, so repeated calls are cheap.
        if (BaseCanvas.spriteFontsEnabled && BaseCanvas.fontKinds[i] == 0) {
            if (glyphs[i] != null) return true;

            try {
                // spriteFontRefs holds two entries per slot, and the first picks the sprite font
                // n; its image resource is resourceIds[2n] and its info resource is
                // resourceIds[2n+1].
                int spriteFont = BaseCanvas.spriteFontRefs[i << 1];
                byte[] infoData;

                if ((infoData = ResourceLoader.loadResource(BaseCanvas.resourceIds[(spriteFont << 1) + 1])) != null) // info
                {
                    // The info layout is read in this order: spacing, space width, line height and
                    // line gap as bytes, a glyph count as a short, the character set as a UTF
                    // string, one width byte per glyph, then an x and a y short per glyph.
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(infoData));
                    glyphSpacing[i] = in.readByte();
                    spaceWidth[i] = in.readByte();
                    lineHeight[i] = in.readByte();
                    byte lineGap = in.readByte();
                    lineSpan[i] = lineHeight[i] + lineGap;
                    short glyphCount = in.readShort();
                    String s = in.readUTF();
                    // A character's position in this string is its sprite index, so glyphChars and
                    // glyphs must keep the same order.
                    glyphChars[i] = s.toCharArray();
                    byte[] widths = new byte[glyphCount];
                    short[] offsets = new short[glyphCount * 2];

                    for (int k = 0; k < glyphCount; k++)
                        widths[k] = in.readByte(); // widths

                    for (int k = 0; k < glyphCount * 2; k++)
                        offsets[k] = in.readShort(); // glyph positions in the sheet

                    byte[] imageData = ResourceLoader.loadResource(BaseCanvas.resourceIds[spriteFont << 1]); // sprite
                    Sprite sheet = new Sprite(imageData);
                    Sprite[] sprites = new Sprite[glyphCount];

                    for (int l = 0; l < sprites.length; l++) {
                        int width = widths[l];
                        int x = offsets[l << 1];
                        int y = offsets[(l << 1) + 1];
                        // Each glyph cell is lineHeight tall and taken from the sheet at its
                        // stored offsets; for example, width 7 at (14, 0) covers sheet columns 14
                        // to 20.
                        sprites[l] = new Sprite(sheet, x, y, width, lineHeight[i]);
                    }
                    // glyphs[i] is assigned only after every sprite exists, so a half-filled array
                    // is never visible to glyphIndex.
                    glyphs[i] = sprites;
                    in.close();
                    return true;
                }
                // A missing info resource gives false and leaves glyphs[i] null, so a later call
                // tries again.
                return false;
            } catch (Exception e) {
                // An exception while reading also gives true with glyphs[i] still null, so
                // drawText skips the slot and stringWidth counts half spaceWidth per character.
                return true;
            }
        }
        // fontRefs holds a system font index and a color per slot. The metrics come from the
        // static tables, and the width of 'W' is stored as the wide width that is halved for
        // spaces.
        int systemFont = BaseCanvas.fontRefs[i << 1];
        lineHeight[i] = systemLineHeights[systemFont];
        lineSpan[i] = systemLineSpans[systemFont];
        spaceWidth[i] = BaseCanvas.fonts[systemFont].charWidth('W');
        return true;
    }

    private final static int glyphIndex(int i, char c) {
        // Linear search; -1 when sprite fonts are off, the font's glyphs did not load or the
        // character has no glyph.
        if (BaseCanvas.spriteFontsEnabled && glyphs[i] != null) for (int j = 0; j < glyphChars[i].length; j++)
            if (c == glyphChars[i][j]) return j;

        return -1;
    }

    public final static int stringWidth(int i, String s) {
        // Kind -1 is measured with the device default font, though drawText draws nothing for that
        // kind.
        if (BaseCanvas.fontKinds[i] == -1) return Font.getDefaultFont().stringWidth(s);

        if (BaseCanvas.spriteFontsEnabled && BaseCanvas.fontKinds[i] == 0) {
            s = normalizeText(s);
            char[] ac = s.toCharArray();
            int j = 0;
            // Adds glyph width plus spacing for each character; spaces and characters without a
            // glyph add half of spaceWidth and no spacing. The final spacing is then removed:
            // glyphs 5 and 6 wide with spacing 1 give 5+1+6+1-1 = 12.
            for (int k = 0; k < ac.length; k++) {
                char c;
                if ((c = ac[k]) == ' ') {
                    j += spaceWidth[i] >> 1;
                    continue;
                }
                int l;
                if ((l = glyphIndex(i, c)) != -1) j += glyphs[i][l].width + glyphSpacing[i];
                else j += spaceWidth[i] >> 1;

            }
            return j - glyphSpacing[i];
        }
        // Other kinds, and any slot while sprite fonts are off, use the system font chosen by
        // fontRefs.
        return BaseCanvas.fonts[BaseCanvas.fontRefs[i << 1]].stringWidth(s);
    }

    public final static int substringWidth(int i, String s, int j, int k) {
        // Measures by building the substring, so j and k follow String.substring bounds, and the
        // sprite path normalizes only that substring.
        return stringWidth(i, s.substring(j, k));
    }

    public final static void drawString(int i, Graphics g, String s, int x, int y, int anchor) {
        // Always normalizes; callers whose text is already normalized can call drawText with false
        // instead.
        drawText(i, g, s, x, y, anchor, true);
    }

    public final static void drawText(int fontId, Graphics g, String s, int x, int y, int anchor, boolean normalize) {
        if (BaseCanvas.fontKinds[fontId] == -1) return;
        // In the system-font branch the anchor becomes TOP plus the original horizontal bits, and
        // y is shifted by hand: by lineHeight for BASELINE, by lineHeight + 2 for BOTTOM, and by
        // half of lineHeight for VCENTER.
        if (!BaseCanvas.spriteFontsEnabled || BaseCanvas.fontKinds[fontId] != 0) {
            // The second fontRefs entry is the text color; -1 keeps whatever color the Graphics
            // already has.
            int color = BaseCanvas.fontRefs[(fontId << 1) + 1];
            int systemFont = BaseCanvas.fontRefs[fontId << 1];
            Font font = BaseCanvas.fonts[systemFont];
            if ((anchor & Graphics.BASELINE) > 0) y -= lineHeight[fontId];
            else if ((anchor & Graphics.BOTTOM) > 0) y -= lineHeight[fontId] + 2;
            else if ((anchor & Graphics.VCENTER) > 0) y -= lineHeight[fontId] >> 1;
            anchor = Graphics.TOP | anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT);
            g.setFont(font);
            // A shadow color other than -1 draws the text once more, one pixel right and down,
            // before the main pass, so the main text covers it. Both passes lift y by the font's
            // fourth fontBounds entry.
            if (BaseCanvas.fontShadowColors[fontId] != -1) {
                g.setColor(BaseCanvas.fontShadowColors[fontId]);
                g.drawString(s, x + 1, y - BaseCanvas.fontBounds[systemFont * 4 + 3] + 1, anchor);
            }
            if (color != -1) g.setColor(color);
            g.drawString(s, x, y - BaseCanvas.fontBounds[systemFont * 4 + 3], anchor);
            return;
        }
        // With normalize false the mapping is skipped here, but stringWidth below still normalizes
        // its own copy for alignment.
        if (normalize) s = normalizeText(s);
        if (glyphs[fontId] == null) return;
        int length = s.length();
        char[] ac = s.toCharArray();
        // Horizontal anchors move x by the measured width. BOTTOM and BASELINE both lift y by a
        // full lineHeight, without the extra 2 used in the system branch.
        if ((anchor & Graphics.HCENTER) > 0) x -= stringWidth(fontId, s) >> 1;
        else if ((anchor & Graphics.RIGHT) > 0) x -= stringWidth(fontId, s);
        if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) > 0) y -= lineHeight[fontId];
        else if ((anchor & Graphics.VCENTER) > 0) y -= lineHeight[fontId] >> 1;
        // The caller's clip is saved once, so each glyph can be clipped to its own cell and the
        // clip restored after it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        for (int i = 0; i < length; i++) {
            char ch = ac[i];
            if (ch == ' ') {
                x += spaceWidth[fontId] >> 1;
                continue;
            }
            int gi = glyphIndex(fontId, ch);
            // A character with no glyph gets a white box one pixel in from the pen, half
            // spaceWidth wide less one, with the character drawn in black in the Graphics' current
            // font. The pen then moves half spaceWidth with no spacing, and the color is left
            // black.
            if (gi == -1) {
                g.setColor(0xFFFFFF);
                g.fillRect(x + 1, y + 1, (spaceWidth[fontId] >> 1) - 1, lineHeight[fontId] - 1);
                g.setColor(0);
                g.drawString("" + ch, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
                x += spaceWidth[fontId] >> 1;
                continue;
            }
            Sprite glyph = glyphs[fontId][gi];
            // clipRect narrows the clip to the glyph cell, and drawAtAnchor clips the sub-sprite
            // to the same cell again. setClip then restores the saved clip, because clipRect can
            // only shrink it.
            g.clipRect(x, y, glyph.width, lineHeight[fontId]);
            glyph.drawAtAnchor(g, x, y);
            g.setClip(clipX, clipY, clipW, clipH);
            x += glyph.width + glyphSpacing[fontId];
        }
    }

    public static final String normalizeText(String s) {
        // Maps each character in place. When lookupCharPair on accentedChars returns a value other
        // than -1, that value replaces the character; otherwise the upper-case form is written,
        // unless it is '\277', in which case the character stays as it was.
        StringBuffer buffer = new StringBuffer(s);
        int length = buffer.length();
        for (int i = 0; i < length; i++) {
            char c = buffer.charAt(i);
            int index;
            if ((index = MonkeyBallScreen.lookupCharPair(accentedChars, c)) != -1) buffer.setCharAt(i, (char) index);
            else if ((c = Character.toUpperCase(c)) != '\277') buffer.setCharAt(i, c);

        }

        return buffer.toString();
    }

    /**
     * Table that normalizeText passes to lookupCharPair; it holds 52 char codes, an even count.
     */
    public static char[] accentedChars = { 269, 268, 382, 381, 367, 366, 345, 344, 233, 201, 224, 192, 243, 211, 231,
            199, 227, 195, 225, 193, 250, 218, 237, 205, 236, 205, 241, 209, 226, 194, 234, 202, 238, 205, 244, 212,
            251, 219, 246, 214, 232, 200, 242, 210, 252, 220, 228, 196, 245, 213, 249, 217 };
}
