package veldavo;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// Cache for game images
public final class ImageCache {
	// --- STATIC FIELDS ---
	private static final ImageCache instance = new ImageCache();

	// --- INSTANCE FIELDS ---
	private Image[] images;
	/**
	 * The order here is the index used by getImage. HudPanel relies on indexes 4, 5 and 6.
	 */
	private String[] imagePaths = { 
			"/img/ship.png", 
			"/img/enemy_red.png",
			"/img/enemy_green.png",
			"/img/enemy_blue.png", 
			"/img/bar_01.png",
			"/img/bar_02.png",
			"/img/bar_03.png", 
			"/img/n.png", 
			"/img/fire.png"
			};

	public static ImageCache getInstance() {
		return instance;
	}

	// Constructor: Loads all images from the paths defined above
	public ImageCache() {
		images = new Image[imagePaths.length];
		// A failed load leaves a blank 1x1 image, so getImage never returns null for an index in
		// the list.
		for (int i = 0; i < imagePaths.length; i++) {
			try {
				images[i] = Image.createImage(imagePaths[i]);
			} catch (IOException e) {
				// Create a placeholder if an image fails to load
				images[i] = Image.createImage(1, 1);
			}
		}
	}

	public final Image getImage(int index) {
		return images[index];
	}
}
