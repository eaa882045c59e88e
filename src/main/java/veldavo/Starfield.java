/*
 * Keeps 40 white single-pixel stars that move down one pixel per update and wrap back above the
 * screen.
 */
package veldavo;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Starfield {
    // --- FIELDS ---
    private Vector stars;

    public Starfield() {
        stars = new Vector();
        for (int i = 0; i < 40; i++) {
            // The y value uses a signed draw, so stars start between -(height - 1) and height - 1,
            // and those above the screen come into view later.
            stars.addElement(new Point(
                Rng.nextRandom(GameView.screenWidth, true),
                Rng.nextRandom(GameView.screenHeight, false)
            ));
        }
    }

    public final void paint(Graphics g) {
        int starCount = stars.size();
        g.setColor(0xFFFFFF); // White stars
        for (int i = 0; i < starCount; i++) {
            Point star = (Point)stars.elementAt(i);
            g.drawLine(star.x, star.y, star.x, star.y);
        }
    }

    public final void update() {
        int starCount = stars.size();
        for (int i = 0; i < starCount; i++) {
            Point star = (Point)stars.elementAt(i);
            star.y++;
            // If a star goes off-screen, reset it above the screen with a new X position
            if (star.y > GameView.screenHeight) {
                // Subtracting twice the height puts the star above the top; with height 208, y 209
                // becomes -207 and reaches row 0 after 207 updates.
                star.y -= GameView.screenHeight * 2;
                star.x = Rng.nextRandom(GameView.screenWidth, true);
            }
        }
    }
}
