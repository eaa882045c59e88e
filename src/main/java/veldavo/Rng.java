/*
 * Draws from one shared Random and reseeds it from the clock plus each draw; results lie strictly
 * between -max and max.
 */
package veldavo;

import java.util.Random;

public final class Rng {
	// Master RNG instance
	private static final Random random = new Random();

	public static int nextRandom(int max, boolean absValue) {
		int value = random.nextInt();
		random.setSeed(System.currentTimeMillis() + value);
		if (absValue) {
			// For max 3, a draw of -7 gives -7 % 3 = -1, returned as 1.
			return Math.abs(value % max);
		}
		return value % max;
	}
}
