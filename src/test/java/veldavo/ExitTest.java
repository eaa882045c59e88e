package veldavo;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** In a JVM of its own (surefire forks one a class): Thoát ends the MIDlet. */
public class ExitTest {
    @Test
    public void thoatEndsTheMidletAndItsMusic() {
        Phone.start();
        Player music = (Player) Phone.field(SoundPlayer.getPlayer(0), "player");
        Phone.choose(Midlet.instance.getMenu(), 6);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Midlet.instance);
        assertEquals(Player.CLOSED, music.getState());
    }
}
