package veldavo;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point; it also receives the menu choices and the Bluetooth connection callbacks through
 * commandAction.
 */
public class Midlet extends MIDlet implements Runnable, CommandListener {
    // --- Screen Fields ---
    private GameView game;
    private ScrollMenu menu = new ScrollMenu(this);
    private ScrollMenu inGameMenu = new ScrollMenu(this);
    private MessageScreen connectingScreen = new MessageScreen("Đang kết nối...");
    
    // A nullable connection object
    private BluetoothConnection connection = null;

    public static Display disp;
    public static Midlet instance;

    public Midlet() {
        // Static handle that other screens, such as SettingsScreen, use to get back to the main
        // menu.
        instance = this;
        disp = Display.getDisplay(this);
    }

    protected void startApp() {
        disp.setCurrent(new MessageScreen("Đang tải..."));
        // Loading runs on a separate thread so startApp returns at once and the loading screen can
        // be shown meanwhile.
        new Thread(this).start();
    }

    public void run() {
        // Load resources and setup menus
        SaveData.loadSettings();
        SoundPlayer.loadAll();
        game = GameView.getInstance();
        
        // Item order is the command code. ScrollMenu passes the selected index as the Command
        // priority, so these positions must match the cases in commandAction.
        menu.addItem("Chơi đơn");
        menu.addItem("BlueTooth(Chủ)");
        menu.addItem("BlueTooth(Khách)");
        menu.addItem("Điểm cao");
        menu.addItem("Cài đặt");
        menu.addItem("Thông tin");
        menu.addItem("Thoát");
        
        inGameMenu.addItem("Tiếp tục");
        inGameMenu.addItem("Thoát ra");
        
        disp.setCurrent(menu);
        
        // Start background music
        SoundPlayer bgm = SoundPlayer.getPlayer(0);
        bgm.play(-1);

        // Apply sound setting
        if (!SaveData.isSoundOn()) {
            SoundPlayer.setMuted(true);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public Displayable getMenu() {
        return menu;
    }

    public Displayable getInGameMenu() {
        return inGameMenu;
    }

    // Handles all commands for the application
    public void commandAction(Command c, Displayable d) {
        if (d == menu) {
            // Priority is the index of the chosen item in menu.
            switch (c.getPriority()) {
                case 0: // Chơi đơn
                    game.startGame();
                    break;
                case 1: // BlueTooth(Chủ)
                    // The connecting screen stays up until BluetoothConnection calls back with a
                    // null Displayable, so it is asked for first.
                    disp.setCurrent(connectingScreen);
                    connection = new BluetoothConnection(true, this);
                    break;
                case 2: // BlueTooth(Khách)
                    disp.setCurrent(connectingScreen);
                    connection = new BluetoothConnection(false, this);
                    break;
                case 3: // Điểm cao
                // Both choices do nothing.
                case 5: // Info
                    break;
                case 4: // Cài đặt
                    disp.setCurrent(SaveData.buildMenu());
                    break;
                case 6: // Thoát
                    destroyApp(true);
                    break;
            }
        } else if (d == null) { // Connection callback
            // A null Displayable marks a BluetoothConnection callback, which runs on the
            // connection or discovery thread. The command is compared by identity, so any other
            // command counts as a failed connection.
            if (c == BluetoothConnection.connectedCommand) {
                PeerConnection peer = PeerConnection.open(connection);
                game.setPeer(peer);
                game.startGame();
            } else {
                // Connection failed
                final Alert alert = new Alert("Lỗi", "Không thể kết nối", null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                // The alert waits to be dismissed, then the main menu is shown. It is set after the
                // screen changes already asked for, so the connecting screen does not cover it.
                disp.callSerially(new Runnable() {
                    public void run() {
                        disp.setCurrent(alert, menu);
                    }
                });
            }
        } else if (d == inGameMenu) {
            switch (c.getPriority()) {
                case 0: // Resume
                    game.resume();
                    break;
                case 1: // Exit to main menu
                    game.stop();
                    break;
            }
        }
    }
}
