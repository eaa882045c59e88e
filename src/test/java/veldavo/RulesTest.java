/*
 * Checks rules directly on the game's classes, without playing through the menus. It covers rank
 * steps, the paddle's hit box, blinking and life cap, shot timing and hits, and the seeded
 * settings records.
 */
package veldavo;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The game's rules; the phone gives Coin and Paddle their images and screen size. */
public class RulesTest {
    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    /**
     * Hit tests need a small coin at an exact position.
     */
    private static Coin coinAt(int x, int y) {
        Coin coin = Coin.createSmall();
        coin.position.x = x;
        coin.position.y = y;
        return coin;
    }

    @Test
    public void rankTableStepsOneRankACallAndStopsAfterTheLast() {
        RankTable ranks = new RankTable();
        // nextRank hands out at most one rank per call, and only while the score reaches the next
        // rank. 99 reaches none, 550 reaches three, and a fourth call at 550 gets null.
        assertNull(ranks.nextRank(99));
        assertEquals("Tân binh", ranks.nextRank(550));
        assertEquals("Binh bét", ranks.nextRank(550));
        assertEquals("Binh nhì", ranks.nextRank(550));
        assertNull(ranks.nextRank(550));
        String rank = null;
        // At 10000, the fourteenth further call returns the last rank, and the call after it gets
        // null.
        for (int i = 0; i < 14; i++) {
            rank = ranks.nextRank(10000);
        }
        assertEquals("Đại tướng", rank);
        assertNull(ranks.nextRank(10000));
    }

    @Test
    public void paddleIsHitOnlyInsideItsBoxAndNotWhileBlinkingAndLivesStopAtNine() throws Exception {
        Paddle paddle = new Paddle();
        int x = GameView.screenWidth / 2;
        int top = GameView.screenHeight - 21 - 16;
        // A new paddle blinks and ignores hits, so the blink is ended first.
        Phone.endBlink(paddle);
        // At y = top, a coin hits for x from x - 36 to x + 20, and one pixel beyond either end
        // misses, as does y = top - 1.
        assertFalse(paddle.takeHit(coinAt(x - 37, top)));
        assertFalse(paddle.takeHit(coinAt(x + 21, top)));
        assertFalse(paddle.takeHit(coinAt(x, top - 1)));
        assertEquals(9, paddle.getLives());
        assertTrue(paddle.takeHit(coinAt(x - 36, top)));
        assertFalse("blinking", paddle.takeHit(coinAt(x, top)));
        Phone.endBlink(paddle);
        assertTrue(paddle.takeHit(coinAt(x + 20, top)));
        assertEquals(7, paddle.getLives());
        // From 7, three added lives would make 10 but stop at 9.
        for (int i = 0; i < 3; i++) {
            paddle.addLife();
        }
        assertEquals(9, paddle.getLives());
    }

    @Test
    public void shotsHitStrictlyInsideACoinOnceAndComeAtMostOneIn100Ms() throws Exception {
        ShotList shots = new ShotList();
        Coin coin = coinAt(40, 40);
        shots.addShot(new Point(40, 48));
        // The coin's left edge is at x = 40, and hits must be strictly inside it.
        assertFalse("on the coin's edge", shots.checkHit(coin));
        shots.addShot(new Point(48, 48));
        // The shot at 48 came under 100 ms after the one at 40, so it was never added.
        assertFalse("too soon after the last shot", shots.checkHit(coin));
        Thread.sleep(110);
        shots.addShot(new Point(48, 48));
        assertTrue(shots.checkHit(coin));
        assertFalse("used up", shots.checkHit(coin));
    }

    @Test
    public void settingsRecordsAreSeededAndReadAtStart() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Space Wars", false);
        // Seeded with 32 records: record 1 holds the name and record 32 a sound byte, 1 on and 0
        // off.
        assertEquals(32, store.getNumRecords());
        assertEquals("Player", SaveData.getPlayerName());
        assertTrue(SaveData.isSoundOn());
        store.setRecord(1, "Minh".getBytes(), 0, 4);
        store.setRecord(32, new byte[] { 0 }, 0, 1);
        // loadSettings re-reads both records, so changes written straight to the store show up.
        SaveData.loadSettings();
        assertEquals("Minh", SaveData.getPlayerName());
        assertFalse(SaveData.isSoundOn());
    }
}
