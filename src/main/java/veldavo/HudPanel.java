/*
 * Draws the heads-up row: lives and score over image tiles, plus a message banner that slides up
 * out of view. When GameView has a peer, the local row is shifted down 13 pixels and the
 * opponent's lives and score are drawn in the same layout at the top. showMessage sets the banner,
 * and each tick call first holds it for 40 calls, then slides it one pixel per call.
 */
package veldavo;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudPanel {
	private static final DigitFont textRenderer;
	private static final Font font;
	private int lineHeight;
	private int messageTimer;
	private Image[] icons;
	private String message;
	private byte messageDuration;

	static {
		textRenderer = DigitFont.digitFont;
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public HudPanel() {
		messageTimer = 0;

		message = "";
		lineHeight = font.getHeight() + 4;
		icons = new Image[3];
		final ImageCache cache = ImageCache.getInstance();
		icons[0] = cache.getImage(4);
		icons[1] = cache.getImage(5);
		icons[2] = cache.getImage(6);
	}

	public final void paint(Graphics g) {
		  PeerConnection remote = GameView.instance.getPeer();
		  
		  if (remote != null) {
			  g.translate(0, 13);
		  }
		  
		  if (messageTimer > 0) {
		    g.setFont(font);
		    g.setColor(0);
		    // The banner's bottom edge is at 13 + messageTimer, so as the timer falls from
		    // lineHeight towards 0 the banner moves up one pixel per tick.
		    g.fillRect(0, 13 + messageTimer - lineHeight, GameView.screenWidth, lineHeight);
		    g.setColor(0xFFFFFF);
		    g.drawString(message, 1, 13 + messageTimer - lineHeight + 1, 0);
		    g.drawRect(0, 13 + messageTimer - lineHeight, GameView.screenWidth - 1, lineHeight - 1);
		  }
		  int lives = GameView.instance.getLives();
		  int score = GameView.instance.checkLevelUp();

		  g.drawImage(icons[0], 0, 0, 0);
		  textRenderer.drawText(lives+"", g, 41, 4);
		  // Enough 36-pixel tiles to cover from x=87 to the right edge; with width 176, (176 - 87)
		  // / 36 + 1 = 3 tiles.
		  int tiles = (GameView.screenWidth - 87) / 36 + 1;
		  for (int x = 0; x < tiles; x++) {
		    g.drawImage(icons[1], 87 + x * 36, 0, 0);
		  }
		  textRenderer.drawText(score+"", g, 87, 4);
		  // This image ends at the right edge.
		  g.drawImage(icons[2], GameView.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
		  if (remote != null) {
			  // Undoing the 13-pixel shift puts the opponent's row at the top, above the local
			  // one.
			  g.translate(0, -13); // restore
			  int theirLives = remote.getLives();
			  int theirScore = remote.getOpponentScore();
			  g.drawImage(icons[0], 0, 0, 0);
			  textRenderer.drawText(theirLives+"", g, 41, 4);
			  tiles = (GameView.screenWidth - 87) / 36 + 1;
			  for (int x = 0; x < tiles; x++) {
			    g.drawImage(icons[1], 87 + x * 36, 0, 0);
			  }
			  textRenderer.drawText(theirScore+"", g, 87, 4);
			  g.drawImage(icons[2], GameView.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
		  }
	}

	public final void tick() {
		// The message stays fully shown while messageDuration counts down, and only then does
		// messageTimer drop.
		if (messageDuration > 0) {
			messageDuration -= 1;
		} else if (messageTimer > 0) {
			messageTimer -= 1;
		}
	}

	public final void showMessage(String msg) {
		message = msg;
		// Starting the timer at lineHeight puts the banner at its fully shown offset.
		messageTimer = lineHeight;
		messageDuration = 40;
	}
}
