/*
 * Sleeps one second on the calling thread, then stops the game through GameView.instance.
 */
package veldavo;

final class DelayedTask implements Runnable {
	DelayedTask(GameView game) {
	}

	public final void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		GameView.instance.stop();
	}
}
