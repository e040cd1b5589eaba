/*
 * Draws images onto the shared GameCanvas graphics, either mirrored or rotated through MIDP
 * drawRegion transforms, and skips them when they are off screen. drawMirrored places two copies a
 * third of the image width to one side, one above y and one below it. The lower copy goes through
 * drawImageIfVisible, which culls and adjusts the anchor. drawRegionAt draws a sub-rectangle with
 * a fixed transform chosen by anchor.
 */
import javax.microedition.lcdui.Image;

public class ImagePainter {
    GameCanvas canvas;

    public ImagePainter(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Example: a 30×12 image at (100,50) with anchor 1 gives drawWidth 10, so the copies land at
     * (110,38) and (110,61). Any other anchor shifts both copies to x=90.
     */
    void drawMirrored(int x, int y, Image image, int offsetX, int anchor,
                      int rotation, boolean flip, int pivotX, int pivotY,
                      int width, int height) {
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        int drawWidth = imgWidth / 3;
        if (anchor == 1) {
            GraphicsUtil.drawImageConditional(x + drawWidth, y - imgHeight, image,
                    offsetX, anchor, rotation, flip, pivotX, pivotY,
                    width, height);
            drawImageIfVisible(x + drawWidth, y + imgHeight - 1, image, offsetX,
                    anchor, rotation, flip, pivotX, pivotY, width, height);
        } else {
            GraphicsUtil.drawImageConditional(x - drawWidth, y - imgHeight, image,
                    offsetX, anchor, rotation, flip, pivotX, pivotY,
                    width, height);
            drawImageIfVisible(x - drawWidth, y + imgHeight - 1, image, offsetX,
                    anchor, rotation, flip, pivotX, pivotY, width, height);
        }
    }

    void drawRegionAt(int x, int y, Image image, int offsetX, int anchor,
                      int rotation, int pivotX, int pivotY, int width,
                      int height) {
        if (image == null) {
            return;
        }
        if (anchor == 1) {
            // Transform 1 is Sprite.TRANS_MIRROR_ROT180 and 3 is Sprite.TRANS_ROT180. The rotation
            // parameter is passed as the Graphics anchor argument.
            this.canvas.graphics.drawRegion(image, pivotX, pivotY, width,
                    height, 1, x, y, rotation);
        } else {
            this.canvas.graphics.drawRegion(image, pivotX, pivotY, width,
                    height, 3, x, y, rotation);
        }
    }

    void drawImageIfVisible(int x, int y, Image image, int offsetX, int anchor,
                            int rotation, boolean flip, int pivotX, int pivotY,
                            int width, int height) {
        if (image == null) {
            return;
        }
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        // Culls with a margin of one full image width (or height) on each side, treating
        // getScreenRect().posX and posY as the right and bottom edges.
        if (x + imgWidth < 0 || x - imgWidth > this.canvas.getScreenRect().posX) {
            return;
        }
        if (y + imgHeight < 0 || y - imgHeight > this.canvas.getScreenRect().posY) {
            return;
        }
        // rotation holds the Graphics anchor flags used for drawing
        if (rotation != 3) {
            // Of the listed values only 0 actually changes, becoming 20 (TOP|LEFT); each other
            // value already contains the bit being OR-ed in.
            if (rotation == 17) {
                rotation |= 0x10;
            } else if (rotation == 6) {
                rotation |= 2;
            } else if (rotation == 36) {
                rotation |= 4;
            } else if (rotation == 24) {
                rotation |= 0x10;
            } else if (rotation == 0) {
                rotation = 20;
            }
        }
        if (anchor == 1) {
            this.canvas.graphics.drawImage(image, x, y, rotation);
        } else {
            // Transform 2 is Sprite.TRANS_MIRROR, so any anchor other than 1 draws the whole image
            // flipped horizontally.
            this.canvas.graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x, y, rotation);
        }
    }
}
