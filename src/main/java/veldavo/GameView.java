/*
 * Runs the game as a singleton GameCanvas. Its run loop builds the paddle, shots, starfield, enemy
 * spawner, HUD and rank table, then repeats input, update and repaint about every 25 ms until stop
 * clears running. When the loop ends it shows the main menu. State 1 pauses updating while
 * painting continues, and state 2 is play. Paddle calls fire to add shots. collectCoin,
 * catchWithPaddle and checkLevelUp change score and lives and forward each change to the peer when
 * one is set.
 */
package veldavo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas implements Runnable
{
    public static GameView instance;
    /**
     * 1 means paused, with no updates and no paddle drawn. 2 means playing.
     */
    private byte state;
    private boolean running;
    private long frameStart;
    /**
     * These are static so Coin and Paddle can read the screen size without a reference. They are
     * set in the constructor.
     */
    public static int screenWidth;
    public static int screenHeight;
    private long sleepTime;
    private Paddle paddle;
    private ShotList shots;
    private Starfield starfield;
    private EnemySpawner enemies;
    private HudPanel hud;
    private int score;
    private RankTable levels;
    private PeerConnection peer;
    
    public static GameView getInstance() {
        if (GameView.instance == null) {
            GameView.instance = new GameView();
        }
        return GameView.instance;
    }
    
    private GameView() {
        // Passing true suppresses key events for game keys, so movement and firing are read by
        // polling getKeyStates in run.
        super(true);
        this.running = true;
        this.setFullScreenMode(true);
        GameView.screenWidth = this.getWidth();
        GameView.screenHeight = this.getHeight();
        this.state = 1;
        System.out.println("Game Created");
    }
    
    /**
     * Paddle.takeHit calls this once lives fall below zero. It tells any peer the player quit,
     * then shows the score and starts a DelayedTask thread with this view.
     */
    public final void gameOver() {
        if (this.peer != null) {
            this.peer.sendQuit();
        }
        Midlet.disp.setCurrent(new MessageScreen("Điểm số: " + this.score));
        new Thread(new DelayedTask(this)).start();
    }
    
    public final void paint(final Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameView.screenWidth, GameView.screenHeight);
        this.starfield.paint(graphics);
        // The paddle is hidden while paused.
        if (this.state == 2) {
            this.paddle.draw(graphics);
        }
        this.shots.drawShots(graphics);
        this.enemies.paint(graphics);
        this.hud.paint(graphics);
        graphics.setColor(0xFFFF00);
        // Shows the last sleep time at the bottom left.
        graphics.drawString(this.sleepTime + "", 0, GameView.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
    }
    
    /**
     * All game objects are rebuilt each time this thread starts, so score resets to 0 and a fresh
     * Paddle starts with 9 lives.
     */
    public final void run() {
        this.paddle = new Paddle();
        this.shots = new ShotList();
        this.starfield = new Starfield();
        this.enemies = new EnemySpawner();
        this.hud = new HudPanel();
        this.levels = new RankTable();
        this.score = 0;
        this.state = 2;
        Midlet.disp.setCurrent(this);
        while (this.running) {
            this.frameStart = System.currentTimeMillis();
            this.repaint();
            // Input and updates run only in state 2; repaint is requested every iteration
            // regardless.
            if (this.state == 2) {
                try {
                    final int keyStates = this.getKeyStates();
                    // Left wins when both directions are held.
                    if ((keyStates & LEFT_PRESSED) != 0) {
                        this.paddle.move((byte)(-1));
                    }
                    else if ((keyStates & RIGHT_PRESSED) != 0) {
                        this.paddle.move((byte)1);
                    }
                    if ((keyStates & FIRE_PRESSED) != 0) {
                        this.paddle.fire();
                    }
                    if (this.peer != null) {
                        this.peer.startListening();
                    }
                    this.shots.updateShots();
                    this.starfield.update();
                    this.enemies.update();
                    this.paddle.updateBlink();
                    this.hud.tick();
                }
                catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
            // Aim for a 25 ms frame
            this.sleepTime = 25L - System.currentTimeMillis() + this.frameStart;
            // If the frame took 10 ms, the sleep is 15 ms. If it took 30 ms, the value is -5,
            // which is clamped to 0, so there is no wait.
            if (this.sleepTime < 0L) {
                this.sleepTime = 0L;
            }
            try {
                Thread.sleep(this.sleepTime);
            }
            catch (InterruptedException ex2) {}
        }
        // Once stop clears running, the loop ends after its current iteration and the main menu
        // returns.
        Midlet.disp.setCurrent(Midlet.instance.getMenu());
    }
    
    public final void fire(final int x, final int y) {
        this.shots.addShot(new Point(x, y));
    }
    
    /**
     * checkHit consumes the shot that hit. The score then rises by the coin's value (10, 20 or
     * 30), and the same value is sent to the peer as an attack.
     */
    public final boolean collectCoin(final Coin coin) {
        if (this.shots.checkHit(coin)) {
            this.score += coin.getValue();
            if (this.peer != null) {
                this.peer.sendAttack(coin.getValue());
            }
            return true;
        }
        return false;
    }
    
    /**
     * This returns true only when the paddle actually lost a life. The new count is then sent to
     * the peer.
     */
    public final boolean catchWithPaddle(final Coin coin) {
        if (this.paddle.takeHit(coin)) {
            if (this.peer != null) {
                this.peer.sendLives(this.paddle.getLives());
            }
            return true;
        }
        return false;
    }
    
    public final int getLives() {
        return this.paddle.getLives();
    }
    
    /**
     * A non-null rank from the table means the score reached a new rank. That grants a life,
     * capped at 9 by Paddle, and sends the lives and rank name to the peer. The score is returned
     * either way.
     */
    public final int checkLevelUp() {
        final String rank = this.levels.nextRank(this.score);
        if (rank != null) {
            this.hud.showMessage("[LEVEL UP] " + rank + " [+1 MẠNG]");
            this.paddle.addLife();
            if (this.peer != null) {
                this.peer.sendLives(this.paddle.getLives());
                this.peer.sendChat(rank);
            }
        }
        return this.score;
    }
    
    /**
     * Key codes -6 and -7 pause play by setting state 1 and showing the in-game menu. resume
     * restores state 2. Other keys do nothing.
     */
    protected final void keyPressed(final int keyCode) {
        switch (keyCode) {
            case -6:
            case -7: {
                this.state = 1;
                Midlet.disp.setCurrent(Midlet.instance.getInGameMenu());
            }
            default: {}
        }
    }
    
    public final void startGame() {
        this.running = true;
        new Thread(this).start();
    }
    
    public final void stop() {
        // Only the flag changes here. The run loop sees it at its next check.
        this.running = false;
    }
    
    /**
     * Goes back to playing without rebuilding anything, unlike startGame.
     */
    public final void resume() {
        this.state = 2;
        Midlet.disp.setCurrent(this);
    }
    
    public final void setPeer(final PeerConnection peer) {
        this.peer = peer;
    }
    
    public final PeerConnection getPeer() {
        return this.peer;
    }
    
    /**
     * Needs a non-null peer, because its name is read before the field is cleared.
     */
    public final void dismissPeer() {
        this.hud.showMessage(this.peer.getName() + " đã thoát ra");
        this.peer = null;
    }
    
    public final void showMessage(final String message) {
        this.hud.showMessage(message);
    }
}
