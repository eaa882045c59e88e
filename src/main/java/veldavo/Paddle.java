/*
 * Models the player's paddle at the bottom of the screen. It moves sideways in 5-pixel steps and
 * fires through GameView. On coin contact it loses a life, then stays invulnerable and blinks for
 * two seconds. It starts with 9 lives, the cap addLife keeps, and is invulnerable from creation,
 * so the first two seconds blink too.
 */
package veldavo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Paddle
{
    private int lives;
    /**
     * x is the centre, kept within 0 to screenWidth - 1 by move.
     */
    private int x;
    private Image image;
    private long hitTime;
    private boolean invulnerable;
    private boolean blinkHidden;
    
    public Paddle() {
        this.x = GameView.screenWidth / 2;
        this.lives = 9;
        this.image = ImageCache.getInstance().getImage(0);
        this.hitTime = System.currentTimeMillis();
        this.blinkHidden = false;
        this.invulnerable = true;
    }
    
    public final int getLives() {
        return this.lives;
    }
    
    public final void draw(final Graphics graphics) {
        if (this.blinkHidden) {
            return;
        }
        // x is the paddle's centre.
        graphics.drawImage(this.image, this.x, GameView.screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
    }
    
    public final void move(final byte direction) {
        this.x += direction * 5;
        if (this.x < 0) {
            this.x = 0;
            return;
        }
        if (this.x >= GameView.screenWidth) {
            this.x = GameView.screenWidth - 1;
        }
    }
    
    public final void updateBlink() {
        if (!this.invulnerable) {
            return;
        }
        final long elapsed = System.currentTimeMillis() - this.hitTime;
        if (elapsed > 2000L) {
            this.blinkHidden = false;
            this.invulnerable = false;
            return;
        }
        // Visibility toggles every 100 ms. Elapsed 0–99 is hidden, 100–199 is shown, and so on.
        // After 2000 ms both flags clear.
        this.blinkHidden = (elapsed / 100L % 2L == 0L);
    }
    
    public final boolean takeHit(final Coin coin) {
        // The coin's 16-pixel square must overlap x-20..x+20 and reach the bottom 21 rows. With x
        // = 64, coin x values from 28 to 84 can hit. Invulnerability blocks any hit.
        if (coin.position.x + 16 < this.x - 20 || coin.position.x > this.x + 20 || coin.position.y + 16 < GameView.screenHeight - 21 || this.invulnerable) {
            return false;
        }
        --this.lives;
        // Lives reach -1 before game over is triggered, so play continues at zero lives.
        if (this.lives < 0) {
            GameView.instance.gameOver();
        }
        this.hitTime = System.currentTimeMillis();
        this.invulnerable = true;
        return true;
    }
    
    public final void fire() {
        // Shots start at the paddle's centre, level with the top of its image.
        GameView.instance.fire(this.x, GameView.screenHeight - this.image.getHeight());
    }
    
    public final void addLife() {
        ++this.lives;
        if (this.lives > 9) {
            this.lives = 9;
        }
    }
}
