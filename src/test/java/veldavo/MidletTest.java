/*
 * Drives the Midlet through MicroEmulator's Headless phone from its main menu. It checks the
 * music, single-player scoring and lives, the pause menu, the settings form with its saved
 * records, and Bluetooth without a radio. All the tests share one running Midlet, started once,
 * and each test ends back on the main menu so the next can start from there. The saved name and
 * sound setting carry over from one test to the next. Input goes through Phone's choose, key and
 * command, and waitFor polls the display until the expected screen shows.
 */
package veldavo;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** What veldavo.Midlet does, played from its main menu. */
public class MidletTest {
    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    /**
     * Reads SoundPlayer 0's private player by reflection, so its state and volume can be checked
     * directly.
     */
    private static Player music() throws Exception {
        return (Player) Phone.field(SoundPlayer.getPlayer(0), "player");
    }

    private static boolean musicMuted() throws Exception {
        // The player is its own VolumeControl, so this reads the mute flag that the settings form
        // sets.
        return ((VolumeControl) music().getControl("VolumeControl")).isMuted();
    }

    /**
     * Starts a single-player game from menu item 0 and pauses it with the given soft key (-6 or -7
     * here). It returns the GameView once the in-game menu shows.
     */
    private static GameView playAndPause(int softKey) {
        Phone.choose(Midlet.instance.getMenu(), 0);
        GameView game = GameView.getInstance();
        Phone.waitFor(() -> Midlet.disp.getCurrent() == game);
        Phone.key(softKey);
        Phone.waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getInGameMenu());
        return game;
    }

    @Test
    public void startShowsTheMenuWithMusicAndItsChoicesWrap() throws Exception {
        assertEquals(Player.STARTED, music().getState());
        assertFalse(musicMuted());
        // Playing the music again leaves it playing; the shot is a sound of its own that plays once.
        SoundPlayer.getPlayer(0).play(-1);
        assertEquals(Player.STARTED, music().getState());
        Player shot = (Player) Phone.field(SoundPlayer.getPlayer(1), "player");
        assertEquals("audio/x-wav", shot.getContentType());
        // play(1) asks for one play, which the player turns into no repeats. Once the clip stops,
        // getState reports PREFETCHED instead of STARTED, and the two-second wait gives it time to
        // stop.
        SoundPlayer.getPlayer(1).play(1);
        Thread.sleep(2000);
        assertEquals(Player.PREFETCHED, shot.getState());
        Phone.select(Midlet.instance.getMenu(), 0);
        // The menu's seven items wrap, so from 0 three LEFT presses go 6, 5, 4, which is the
        // settings item that openSettings also chooses.
        Phone.gameKey(Canvas.LEFT, 3);
        Phone.gameKey(Canvas.FIRE, 1);
        Phone.waitFor(() -> Midlet.disp.getCurrent() instanceof Form);
        assertEquals("Cài đặt", Midlet.disp.getCurrent().getTitle());
        Phone.command("Hủy");
        Phone.waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getMenu());
        // Điểm cao and Thông tin do nothing; from Thoát, RIGHT wraps round to Chơi đơn.
        Phone.choose(Midlet.instance.getMenu(), 3);
        Phone.choose(Midlet.instance.getMenu(), 5);
        // There is no change to wait for, so a fixed pause gives any wrongly opened screen time to
        // appear before the menu is asserted.
        Thread.sleep(200);
        assertSame(Midlet.instance.getMenu(), Midlet.disp.getCurrent());
        Phone.gameKey(Canvas.RIGHT, 2);
        Phone.waitFor(() -> Integer.valueOf(0).equals(Phone.field(Midlet.instance.getMenu(), "selectedIndex")));
    }

    @Test
    public void singlePlayerScoresLevelsUpAndEndsOnTheTenthHit() throws Exception {
        GameView game = playAndPause(-6);
        // A new game has 9 lives, and checkLevelUp gives 0 before any shot and 30 after one large
        // coin.
        assertEquals(9, game.getLives());
        assertEquals(0, game.checkLevelUp());
        assertTrue(Phone.shoot(game, Coin.createLarge()));
        assertEquals(30, game.checkLevelUp());

        Paddle paddle = (Paddle) Phone.field(game, "paddle");
        Coin falling = Coin.createSmall();
        // Places the coin over the middle of the paddle at the foot of the screen, so
        // catchWithPaddle can count it as a hit.
        falling.position.x = GameView.screenWidth / 2 - 8;
        falling.position.y = GameView.screenHeight - 16;
        assertFalse("a new ship blinks", game.catchWithPaddle(falling));
        Phone.endBlink(paddle);
        assertTrue(game.catchWithPaddle(falling));
        assertEquals(8, game.getLives());
        assertFalse("a hit ship blinks", game.catchWithPaddle(falling));

        for (int i = 0; i < 3; i++) {
            assertTrue(Phone.shoot(game, Coin.createLarge()));
        }
        // Four large coins make 120, which is past the first rank (RulesTest finds none at 99).
        // The level-up adds a life back, from 8 to 9, and shows the rank in the hud.
        assertEquals(120, game.checkLevelUp());
        assertEquals(9, game.getLives());
        assertEquals("[LEVEL UP] Tân binh [+1 MẠNG]", Phone.field(Phone.field(game, "hud"), "message"));

        // From 9 lives, nine hits reach zero and the tenth ends the game. endBlink is needed
        // before each hit because every hit starts a new blink that would ignore the next one.
        for (int hit = 1; hit <= 10; hit++) {
            assertSame(game, GameView.instance);
            assertFalse(Midlet.disp.getCurrent() instanceof MessageScreen);
            Phone.endBlink(paddle);
            assertTrue(game.catchWithPaddle(falling));
        }
        // The end screen shows the final score and then goes back to the main menu by itself.
        Phone.waitFor(() -> Midlet.disp.getCurrent() instanceof MessageScreen);
        assertEquals("Điểm số: 120", Phone.field(Midlet.disp.getCurrent(), "text"));
        Phone.waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getMenu());

        // Starting again reuses the same GameView, reset to 9 lives and a score of 0. In-game menu
        // item 1 leaves to the main menu.
        playAndPause(-7);
        assertEquals(9, game.getLives());
        assertEquals(0, game.checkLevelUp());
        Phone.choose(Midlet.instance.getInGameMenu(), 1);
        Phone.waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getMenu());
    }

    @Test
    public void eitherSoftKeyPausesAndTheInGameMenuResumesOrLeaves() throws Exception {
        // Pauses with -7 where other tests use -6. Item 0 resumes the same game and keeps the 10
        // points from one small coin.
        GameView game = playAndPause(-7);
        assertTrue(Phone.shoot(game, Coin.createSmall()));
        Phone.choose(Midlet.instance.getInGameMenu(), 0);
        Phone.waitFor(() -> Midlet.disp.getCurrent() == game);
        assertEquals((byte) 2, Phone.field(game, "state"));
        assertEquals(10, game.checkLevelUp());
        Phone.key(-6);
        Phone.choose(Midlet.instance.getInGameMenu(), 1);
        Phone.waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getMenu());
    }

    @Test
    public void settingsShowAndSaveTheNameAndSoundOnOkOnly() throws Exception {
        Form form = openSettings();
        assertEquals("Player", ((TextField) form.get(0)).getString());
        assertTrue(((ChoiceGroup) form.get(1)).isSelected(0));
        ((TextField) form.get(0)).setString("Linh");
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, false);
        // OK writes the name to record 1 and a sound byte to record 32 (0 off, 1 on), and mutes or
        // unmutes the music at once.
        Phone.command("OK");
        Phone.waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getMenu());
        // Opened without createIfNecessary, so this throws unless the Midlet has already made the
        // store.
        RecordStore store = RecordStore.openRecordStore("Space Wars", false);
        assertEquals("Linh", new String(store.getRecord(1)));
        assertEquals(0, store.getRecord(32)[0]);
        assertTrue(musicMuted());

        form = openSettings();
        assertEquals("Linh", ((TextField) form.get(0)).getString());
        assertFalse(((ChoiceGroup) form.get(1)).isSelected(0));
        ((TextField) form.get(0)).setString("Khác");
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
        // Hủy discards both edits: record 1 still holds Linh and the music stays muted.
        Phone.command("Hủy");
        Phone.waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getMenu());
        assertEquals("Linh", new String(store.getRecord(1)));
        assertTrue(musicMuted());

        // Turning sound back on leaves the music unmuted for whichever test runs next, while the
        // name stays Linh.
        form = openSettings();
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
        Phone.command("OK");
        Phone.waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getMenu());
        assertEquals(1, store.getRecord(32)[0]);
        assertFalse(musicMuted());
    }

    private static Form openSettings() {
        Phone.choose(Midlet.instance.getMenu(), 4);
        Phone.waitFor(() -> Midlet.disp.getCurrent() instanceof Form);
        return (Form) Midlet.disp.getCurrent();
    }

    @Test
    public void bluetoothHostOrGuestWithoutARadioEndsInAnAlertThenTheMenu() {
        // No BlueCove emulator server runs for the tests, so the stack cannot start.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        // Item 1 hosts and item 2 joins as a guest. Both fail to start the stack and show the same
        // error alert, whose dismiss command returns to the main menu.
        for (int item = 1; item <= 2; item++) {
            Phone.choose(Midlet.instance.getMenu(), item);
            Phone.waitFor(() -> Midlet.disp.getCurrent() instanceof Alert);
            Alert alert = (Alert) Midlet.disp.getCurrent();
            assertEquals("Lỗi", alert.getTitle());
            assertEquals("Không thể kết nối", alert.getString());
            Phone.command(Alert.DISMISS_COMMAND.getLabel());
            Phone.waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getMenu());
        }
    }
}
