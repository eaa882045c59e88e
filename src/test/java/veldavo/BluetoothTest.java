package veldavo;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * BlueTooth(Chủ) in the game against a guest phone on a second emulated radio in this JVM: the guest
 * connects with the game's own BluetoothConnection and speaks PeerConnection's tags on its streams.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothTest {
    @BeforeClass
    public static void startEmulatorServer() {
        System.setProperty("bluecove.stack", "emulator");
        EmulatorTestsHelper.startInProcessServer();
        Phone.start();
    }

    /** Threads without a radio of their own, such as a host's accepting thread, use this one. */
    private static void makeThisRadioTheDefault() {
        try {
            BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        } catch (BluetoothStateException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void hostAndGuestExchangeNamesLivesAttacksAndQuit() throws Exception {
        // The game's threads use the host radio; the guest's thread gets one of its own.
        EmulatorTestsHelper.runNewEmulatorStack(BluetoothTest::makeThisRadioTheDefault).join();
        Phone.choose(Midlet.instance.getMenu(), 1);
        Phone.waitFor(() -> Phone.field(Midlet.instance, "connection") != null
                && Phone.field(Phone.field(Midlet.instance, "connection"), "notifier") != null);

        BluetoothConnection[] guest = new BluetoothConnection[1];
        Command[] result = new Command[1];
        EmulatorTestsHelper.runNewEmulatorStack(() -> guest[0] = new BluetoothConnection(false, (c, d) -> result[0] = c));
        Phone.waitFor(() -> result[0] != null);
        assertSame(BluetoothConnection.connectedCommand, result[0]);
        DataInputStream in = guest[0].getDataInput();
        DataOutputStream out = guest[0].getDataOutput();

        // On connecting the host asks for the guest's name and lives, and its game starts.
        assertEquals(6, in.readByte());
        assertEquals(4, in.readByte());
        GameView game = GameView.getInstance();
        Phone.waitFor(() -> Midlet.disp.getCurrent() == game && game.getPeer() != null);
        PeerConnection peer = game.getPeer();
        Phone.waitFor(() -> Boolean.TRUE.equals(Phone.field(peer, "running")));
        Phone.key(-6);
        out.writeByte(3);
        out.writeUTF("Khách");
        out.writeByte(1);
        out.writeShort(7);
        out.writeByte(6);
        out.writeByte(4);
        out.writeByte(7);
        out.writeShort(20);
        out.flush();
        assertEquals(3, in.readByte());
        assertEquals("Player", in.readUTF());
        assertEquals(1, in.readByte());
        assertEquals(9, in.readShort());
        Phone.waitFor(() -> "Khách".equals(peer.getName()) && peer.getLives() == 7 && peer.getOpponentScore() == 20);

        // A shot coin is an attack, a hit sends the lives left, and game over sends quit.
        Coin coin = Coin.createMedium();
        assertTrue(Phone.shoot(game, coin));
        assertEquals(7, in.readByte());
        assertEquals(20, in.readShort());
        Paddle paddle = (Paddle) Phone.field(game, "paddle");
        Phone.endBlink(paddle);
        coin.position.x = GameView.screenWidth / 2 - 8;
        coin.position.y = GameView.screenHeight - 16;
        assertTrue(game.catchWithPaddle(coin));
        assertEquals(1, in.readByte());
        assertEquals(8, in.readShort());
        game.gameOver();
        assertEquals(9, in.readByte());

        // The guest's quit leaves the host alone.
        out.writeByte(9);
        out.flush();
        Phone.waitFor(() -> game.getPeer() == null);
        assertEquals("Khách đã thoát ra", Phone.field(Phone.field(game, "hud"), "message"));
    }

    /** A guest with no game around fails; with two games waiting it joins one of them, once. */
    @Test
    public void guestFailsWithNoHostAndConnectsOnceWhenTwoHostsWait() throws Exception {
        Vector<Command> results = new Vector<>();
        EmulatorTestsHelper.runNewEmulatorStack(() -> new BluetoothConnection(false, (c, d) -> results.add(c)));
        Phone.waitFor(() -> results.size() == 1);
        assertNotSame(BluetoothConnection.connectedCommand, results.get(0));

        // Each host's accepting thread takes the default radio, set to the host's own in turn.
        BluetoothConnection[] hosts = new BluetoothConnection[2];
        Vector<Command> hostResults = new Vector<>();
        for (int i = 0; i < hosts.length; i++) {
            int host = i;
            EmulatorTestsHelper.runNewEmulatorStack(() -> {
                makeThisRadioTheDefault();
                hosts[host] = new BluetoothConnection(true, (c, d) -> hostResults.add(c));
            }).join();
            Phone.waitFor(() -> Phone.field(hosts[host], "notifier") != null);
        }
        results.clear();
        BluetoothConnection[] guest = new BluetoothConnection[1];
        EmulatorTestsHelper.runNewEmulatorStack(() -> guest[0] = new BluetoothConnection(false, (c, d) -> results.add(c)));
        Phone.waitFor(() -> results.size() == 1 && hostResults.size() == 1);
        Thread.sleep(3000);
        assertEquals(Arrays.asList(BluetoothConnection.connectedCommand), results);
        assertEquals(Arrays.asList(BluetoothConnection.connectedCommand), hostResults);
        // Closing ends both games' service, so the next test's guest finds only its own host.
        guest[0].close();
        hosts[0].close();
        hosts[1].close();
    }
}
