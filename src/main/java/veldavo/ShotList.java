/*
 * Tracks the player's shots as points in a Vector. addShot throttles new shots. updateShots moves
 * each shot up 8 pixels per frame and drops any above the top edge. checkHit removes the first
 * shot found inside a coin. drawShots paints each shot as a 3x3 square.
 */
package veldavo;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ShotList
{
    private Vector shots;
    /**
     * This starts at 0, so the first shot always passes the 100 ms check.
     */
    private long lastShotTime;
    
    public ShotList() {
        this.shots = new Vector();
    }
    
    public final void drawShots(final Graphics graphics) {
        graphics.setColor(0xFF00FF);
        int i = this.shots.size() - 1;
        while (i >= 0) {
            final Point point = (Point)this.shots.elementAt(i);
            // The square is centred on the shot's x.
            graphics.fillRect(point.x - 1, point.y, 3, 3);
            --i;
        }
    }
    
    public final void addShot(final Point point) {
        // At most one shot per 100 ms
        if (System.currentTimeMillis() - this.lastShotTime > 100L) {
            this.lastShotTime = System.currentTimeMillis();
            this.shots.addElement(point);
        }
    }
    
    public final void updateShots() {
        // Walking from the end means removing element i does not shift any element still to be
        // visited.
        int i = this.shots.size() - 1;
        while (i >= 0) {
            final Point point = (Point)this.shots.elementAt(i);
            // A shot at y 20 moves to 12, then 4, then -4, where it is removed.
            point.y -= 8;
            if (point.y < 0) {
                this.shots.removeElementAt(i);
            }
            --i;
        }
    }
    
    public final boolean checkHit(final Coin coin) {
        int i = this.shots.size() - 1;
        while (i >= 0) {
            final Point point = (Point)this.shots.elementAt(i);
            // The comparisons are strict, so a shot exactly on the coin's 16-pixel border does not
            // count as a hit.
            if (point.x > coin.position.x && point.x < coin.position.x + 16 && point.y > coin.position.y && point.y < coin.position.y + 16) {
                this.shots.removeElementAt(i);
                return true;
            }
            --i;
        }
        return false;
    }
}
