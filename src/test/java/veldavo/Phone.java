package veldavo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts veldavo.Midlet in MicroEmulator's Headless once per test JVM and presses its keys. */
final class Phone {
    static void start() {
        if (Midlet.instance == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "veldavo.Midlet" });
        }
        waitFor(() -> Midlet.disp.getCurrent() == Midlet.instance.getMenu());
    }

    /** A key press as the phone's keypad sends it. */
    static void key(int keyCode) {
        // One display for both, as the press may end the MIDlet (Thoát) before the release.
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /** A soft-key command of the current screen, chosen by its label as the phone's soft menu does. */
    static void command(String label) {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (Object ui : display.getCurrentUI().getCommandsUI()) {
            Command c = ((org.microemu.device.ui.CommandUI) ui).getCommand();
            if (c.getLabel().equals(label)) {
                display.commandAction(c, display.getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /** Moves a ScrollMenu right until it shows the item. */
    static void select(Object menu, int item) {
        waitFor(() -> Midlet.disp.getCurrent() == menu);
        while ((Integer) field(menu, "selectedIndex") != item) {
            Object was = field(menu, "selectedIndex");
            gameKey(Canvas.RIGHT, 1);
            waitFor(() -> !was.equals(field(menu, "selectedIndex")));
        }
    }

    static void choose(Object menu, int item) {
        select(menu, item);
        gameKey(Canvas.FIRE, 1);
    }

    static void gameKey(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            key(((Canvas) Midlet.instance.getMenu()).getKeyCode(gameAction));
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A coin under a new shot, which the shot hits; shots come at most one in 100 ms. */
    static boolean shoot(GameView game, Coin coin) throws Exception {
        Thread.sleep(110);
        coin.position.x = 40;
        coin.position.y = 40;
        game.fire(48, 48);
        return game.collectCoin(coin);
    }

    /** Ends a ship's two seconds of blinking at once, as if they had passed. */
    static void endBlink(Paddle paddle) throws Exception {
        set(paddle, "hitTime", Long.valueOf(0));
        paddle.updateBlink();
    }

    /** Reads or sets a private field of the game's own objects. */
    static Object field(Object owner, String name) {
        try {
            return declared(owner, name).get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) throws Exception {
        declared(owner, name).set(owner, value);
    }

    private static Field declared(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}
