/*
 * Represents a falling coin that moves each frame and turns into an eight-frame explosion once
 * activated. Three factories set its fall speed, image and score value. The frame stays -1 while
 * the coin is intact; activate sets it to 0, fall then steps it up to 7, and isFinished reports
 * true from then on. The explosion sheet is loaded once and shared by all coins.
 */
package veldavo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Coin
{
    private static Image explosionSheet;
    private byte fallSpeed;
    private Image image;
    public Point position;
    private byte driftX;
    private byte value;
    /**
     * -1 means the coin is intact, and 0 to 7 index the explosion frames.
     */
    private byte frame;
    
    public static Coin createSmall() {
        return new Coin((byte)2, ImageCache.getInstance().getImage(1), (byte)10);
    }
    
    public static Coin createMedium() {
        return new Coin((byte)3, ImageCache.getInstance().getImage(2), (byte)20);
    }
    
    public static Coin createLarge() {
        return new Coin((byte)4, ImageCache.getInstance().getImage(3), (byte)30);
    }
    
    private Coin(final byte fallSpeed, final Image image, final byte value) {
        this.frame = -1;
        this.fallSpeed = fallSpeed;
        this.image = image;
        // The coin starts 16 pixels above the top edge, its own height, so it slides into view.
        // Its x is taken from Rng within the screen width minus 16.
        this.position = new Point(Rng.nextRandom(GameView.screenWidth - 16, true), -16);
        this.value = value;
        this.driftX = (byte)Rng.nextRandom(2, false);
        if (Coin.explosionSheet == null) {
            Coin.explosionSheet = ImageCache.getInstance().getImage(8);
        }
    }
    
    public final void fall() {
        this.position.y += this.fallSpeed;
        this.position.x += this.driftX;
        // Only an activated coin advances, and it stops at 7. For example, activate sets 0, and
        // seven fall calls reach 7, where isFinished turns true.
        if (this.frame < 7 && this.frame >= 0) {
            ++this.frame;
        }
    }
    
    public final boolean isFinished() {
        return this.frame >= 7;
    }
    
    public final void activate() {
        // The -1 check keeps repeated calls from restarting an explosion already in progress.
        if (this.frame == -1) {
            this.frame = 0;
        }
    }
    
    /**
     * Intact coins draw their own image. Otherwise frame << 5 selects the cell, so frame 3 starts
     * at x 96. The -8 offset centres the 32-pixel cell on the 16-pixel coin.
     */
    public final void draw(final Graphics graphics) {
        if (this.frame == -1) {
            graphics.drawImage(this.image, this.position.x, this.position.y, 0);
            return;
        }
        // Explosion frames are 32x32 cells in a horizontal strip
        graphics.drawRegion(Coin.explosionSheet, this.frame << 5, 0, 32, 32, Sprite.TRANS_NONE, this.position.x - 8, this.position.y - 8, 0);
    }
    
    public final byte getValue() {
        return this.value;
    }
}
