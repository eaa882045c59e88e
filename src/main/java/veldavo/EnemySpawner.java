package veldavo;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Spawns and updates falling objects
public final class EnemySpawner {
	// --- FIELDS ---
	private Vector sprites;
	private long lastSpawn;

	public EnemySpawner() {
		sprites = new Vector();
	}

	public final void paint(Graphics g) {
		// Drawn back to front, so the oldest sprite at index 0 ends on top.
		for (int i = sprites.size() - 1; i >= 0; i--) {
			Coin coin = (Coin) sprites.elementAt(i);
			coin.draw(g);
		}
	}

	// Updates objects and spawns new ones
	public final void update() {
		// Count taken before removals; it decides whether to spawn
		int count = sprites.size();
		// Update existing objects
		for (int i = count - 1; i >= 0; i--) {
			// The loop runs backwards so removeElementAt does not shift sprites still to be
			// visited.
			Coin coin = (Coin) sprites.elementAt(i);
			coin.fall();

			// Check if off-screen or finished
			if (coin.position.x < -16 || coin.position.x > GameView.screenWidth
					|| coin.position.y > GameView.screenHeight || coin.isFinished()) {
				sprites.removeElementAt(i);
			} else {
				// Let the game check the paddle and collection
				if (GameView.instance.catchWithPaddle(coin) || GameView.instance.collectCoin(coin)) {
					coin.activate();
				}
			}
		}

		// Spawn a new object if below max count and cooldown has passed
		if (count < 10 && System.currentTimeMillis() - 500L > lastSpawn) {
			// Runs at most once per 500 ms while fewer than 10 sprites existed. lastSpawn starts
			// at 0, so the first update spawns at once.
			switch (Rng.nextRandom(3, true)) {
			case 0:
				sprites.addElement(Coin.createSmall());
				break;
			case 1:
				sprites.addElement(Coin.createLarge());
				break;
			case 2:
				sprites.addElement(Coin.createMedium());
				break;
			}
			lastSpawn = System.currentTimeMillis();
		}
	}
}
