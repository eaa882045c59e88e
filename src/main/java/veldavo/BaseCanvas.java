/*
 * Provides full-screen canvases with a shared background image and a helper for outlined text. The
 * constructor loads the images into static fields, so each new subclass instance reloads them and
 * replaces the images every instance draws. drawBackground then centres both images on the canvas.
 */
package veldavo;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends Canvas
{
    private static Image backgroundImage;
    private static Image overlayImage;
    
    public BaseCanvas() {
        this.setFullScreenMode(true);
        try {
            // A screen exactly 128 pixels wide gets the small background, and any other width gets
            // the big one.
            if (this.getWidth() == 128) {
                BaseCanvas.backgroundImage = Image.createImage("/img/bg_small.jpg");
            }
            else {
                BaseCanvas.backgroundImage = Image.createImage("/img/bg_big.jpg");
            }
            BaseCanvas.overlayImage = Image.createImage("/img/t.png");
        }
        catch (IOException ex) {
            // If either image fails to load, both become empty 0x0 images, so drawBackground still
            // has non-null images to draw.
            BaseCanvas.backgroundImage = Image.createImage(0, 0);
            BaseCanvas.overlayImage = Image.createImage(0, 0);
        }
    }
    
    protected final void drawBackground(final Graphics graphics, final boolean withOverlay) {
        // Both images are centred on the canvas.
        graphics.drawImage(BaseCanvas.backgroundImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (withOverlay) {
            graphics.drawImage(BaseCanvas.overlayImage, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
    
    /**
     * Draws the text nine times in a dark colour at every offset from -1 to 1 on both axes, which
     * forms a one-pixel border. It then restores the caller's colour and draws the text on top in
     * that colour.
     */
    protected static void drawOutlinedText(final Graphics graphics, final String text, final int x, final int y, final int color, final int anchor) {
        final int previousColor = graphics.getColor();
        graphics.setColor(0x555500);
        for (int i = -1; i < 2; ++i) {
            for (int j = -1; j < 2; ++j) {
                graphics.drawString(text, x + i, y + j, anchor);
            }
        }
        graphics.setColor(previousColor);
        graphics.drawString(text, x, y, anchor);
    }
}
