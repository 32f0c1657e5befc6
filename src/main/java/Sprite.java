/*
 * Wraps an MIDP Image as a drawable sprite. A sprite either owns a whole image loaded from bytes
 * or a resource, or acts as a cell view into another sprite's image. Cells store their offset into
 * the shared image and are marked clipped, so a draw positions the full image with the cell at the
 * target point and limits the clip to the cell. splitGrid and splitByWidth cut sheets into such
 * cells. All drawing goes through drawWithFlags, which also hides the part of any sprite above a
 * non-zero MonkeyBallScreen.transitionY.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    private Image image;

    private int anchor;

    private int offsetX;

    private int offsetY;

    public short width;

    public short height;

    /**
     * True for cell sprites; drawWithFlags then saves, narrows and restores the clip around each
     * draw.
     */
    public boolean clipped;

    public Sprite(byte[] data) {
        anchor = 0; // default
        loadImage(data);
    }

    public Sprite(int resourceId) {
        anchor = 0;
        loadImage(ResourceLoader.loadResource(resourceId));
    }

    private void loadImage(byte[] data) {
        try {
            // A failed decode, including null data, is swallowed and leaves image null with width
            // and height 0.
            this.image = Image.createImage(data, 0, data.length);
            width = (short)this.image.getWidth();
            height = (short)this.image.getHeight();
        } catch (Exception exception) {
        }
    }

    public Sprite(Sprite sprite, int offsetX, int offsetY, int width, int height) {
        anchor = 0;
        this.width = (short)width;
        this.height = (short)height;
        // The image is shared, not copied, and the offsets are positions in that image.
        image = sprite.image;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        clipped = true;
    }

    public final Sprite[] splitByWidth(int frameCount) {
        return splitGrid(width / frameCount, height);
    }

    public final Sprite[] splitGrid(int cellWidth, int cellHeight) {
        // Integer division drops leftover pixels: a sheet 50 pixels wide with 16-pixel cells gives
        // 3 columns. Cells are stored row by row, left to right.
        int columns = width / cellWidth;
        int rows = height / cellHeight;
        Sprite[] sprites = new Sprite[columns * rows];
        int index = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                sprites[index++] = new Sprite(this, col * cellWidth, row * cellHeight, cellWidth, cellHeight);
            }
        }
        return sprites;
    }

    public final void drawWithFlags(Graphics g, int x, int y, int spriteAnchor, int anchor) {
        // Anchor bits move the top-left corner, and BOTTOM and BASELINE are handled the same way.
        if ((anchor & Graphics.HCENTER) > 0) x -= width >> 1;
        else if ((anchor & Graphics.RIGHT) > 0) x -= width;

        if ((anchor & Graphics.VCENTER) > 0) y -= height >> 1;
        else if ((anchor & Graphics.BOTTOM) > 0 || (anchor & Graphics.BASELINE) > 0) y -= height;

        int oldClipX = x;
        int oldClipY = y;
        int oldClipW = width;
        int oldClipH = height;

        // The caller's clip is read only when it is about to change, and it is restored after the
        // draw.
        if (clipped || MonkeyBallScreen.transitionY != 0 && y < MonkeyBallScreen.transitionY) {
            oldClipX = g.getClipX();
            oldClipY = g.getClipY();
            oldClipW = g.getClipWidth();
            oldClipH = g.getClipHeight();
        }

        int clipH = height;
        int clipY = y;

        // When transitionY is set and the sprite starts above it, the part above transitionY is
        // clipped away: y 10, height 30, transitionY 20 gives clip y 20, height 20.
        if (MonkeyBallScreen.transitionY != 0 && y < MonkeyBallScreen.transitionY) {
            clipH = y + height - MonkeyBallScreen.transitionY;
            clipY = MonkeyBallScreen.transitionY;
        }

        if (clipped || MonkeyBallScreen.transitionY != 0 && y < MonkeyBallScreen.transitionY)
            g.setClip(x, clipY, width, clipH);

        // Drawing the whole image shifted by the offset puts the cell's top-left corner at (x, y),
        // and the clip hides the rest of the image.
        g.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
        if (clipped || MonkeyBallScreen.transitionY != 0 && y < MonkeyBallScreen.transitionY)
            g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public final void drawAligned(Graphics g, int x, int y, int anchor) {
        drawWithFlags(g, x, y, this.anchor, anchor);
    }

    public final void drawAtAnchor(Graphics g, int x, int y) {
        // TOP | LEFT has none of the shift bits, so no offset is applied.
        drawWithFlags(g, x, y, anchor, Graphics.TOP | Graphics.LEFT);
    }
}
