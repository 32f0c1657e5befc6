import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
    private Image image;

    private int anchor;

    private int offsetX;

    private int offsetY;

    public short width;

    public short height;

    public boolean clipped;

    public Sprite(byte[] abyte0) {
        anchor = 0; // default
        loadImage(abyte0);
    }

    public Sprite(int i) {
        anchor = 0;
        loadImage(ResourceLoader.loadResource(i));
    }

    private void loadImage(byte[] image) {
        try {
            // A failed load or null data is caught, leaving image null and size 0.
            this.image = Image.createImage(image, 0, image.length);
            width = (short)this.image.getWidth();
            height = (short)this.image.getHeight();
        } catch (Exception exception) {
        }
    }

    /**
     * Shares the source image; clipped makes every draw limit output to this cell.
     */
    public Sprite(Sprite sprite, int offsetX, int offsetY, int width, int height) {
        anchor = 0;
        this.width = (short)width;
        this.height = (short)height;
        image = sprite.image;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        clipped = true;
    }

    public final Sprite[] splitByWidth(int frameCount) {
        // frameCount must not be zero.
        return splitGrid(width / frameCount, height);
    }

    public final Sprite[] splitGrid(int cellWidth, int cellHeight) {
        // Leftover pixels are dropped and cells run row by row: a 100 by 40 image with 30 by 20
        // cells gives 3 by 2 = 6 sprites.
        int numFrames = width / cellWidth;
        int numCells = height / cellHeight;
        Sprite[] sprites = new Sprite[numFrames * numCells];
        int index = 0;
        for (int row = 0; row < numCells; row++) {
            for (int col = 0; col < numFrames; col++) {
                sprites[index++] = new Sprite(this, col * cellWidth, row * cellHeight, cellWidth, cellHeight);
            }
        }
        return sprites;
    }

    public final void drawWithFlags(Graphics g, int anchorX, int anchorY, int anchor, int something) {
        if ((something & 1) > 0) anchorX -= width >> 1; // @ x + width/2 ( center )
        else if ((something & 8) > 0) anchorX -= width; // @ x + width ( right )

        if ((something & 2) > 0) anchorY -= height >> 1; // @ y + height/2 ( center )
        else if ((something & 32) > 0 || (something & 64) > 0) anchorY -= height; // @ y + height ( 32 = bottom, 64 =
                                                                                  // baseline )

        int oldClipX = anchorX;
        int oldClipY = anchorY;
        int oldClipW = width;
        int oldClipH = height;

        // The caller's clip is saved only when a clip will be set, and restored after drawing.
        if (clipped || MonkeyBallScreen.tickCount != 0 && anchorY < MonkeyBallScreen.tickCount) {
            oldClipX = g.getClipX();
            oldClipY = g.getClipY();
            oldClipW = g.getClipWidth();
            oldClipH = g.getClipHeight();
        }

        int clipH = height;
        int clipY = anchorY;

        // When tickCount is set and the sprite starts above it, the part above tickCount is
        // clipped away: y 10, height 30, tickCount 20 gives clip y 20, height 20.
        if (MonkeyBallScreen.tickCount != 0 && anchorY < MonkeyBallScreen.tickCount) {
            clipH = anchorY + height - MonkeyBallScreen.tickCount;
            clipY = MonkeyBallScreen.tickCount;
        }

        if (clipped || MonkeyBallScreen.tickCount != 0 && anchorY < MonkeyBallScreen.tickCount)
            g.setClip(anchorX, clipY, width, clipH);

        // Shifting by the offset places this sub-rectangle of the shared image at the anchor
        // point.
        g.drawImage(image, anchorX - offsetX, anchorY - offsetY, 20);
        if (clipped || MonkeyBallScreen.tickCount != 0 && anchorY < MonkeyBallScreen.tickCount)
            g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    public final void drawAligned(Graphics g, int x, int y, int anchor) {
        drawWithFlags(g, x, y, this.anchor, anchor);
    }

    public final void drawAtAnchor(Graphics g, int x, int y) {
        // 20 is TOP | LEFT, which has none of the shift bits, so no offset is applied.
        drawWithFlags(g, x, y, anchor, 20); // top left
    }
}
