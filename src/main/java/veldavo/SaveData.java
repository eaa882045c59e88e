/*
 * Keeps the player name and sound setting in a record store that is opened once in the static
 * initializer. openStore fills an empty store with a fixed 32-record layout. loadSettings reads
 * records 1 and 32 into static fields, saveSettings writes the fields, the records and the muting,
 * and the getters return the cached values.
 */
package veldavo;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData
{
    /**
     * This is null if opening failed, because openStore prints the exception and returns null.
     */
    private static final RecordStore store;
    private static String playerName;
    private static boolean soundOn;
    
    private static RecordStore openStore() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("Space Wars", true);
            // The layout is written only into an empty store. That is 1 + 10 × 3 + 1 = 32 records,
            // and since record IDs start at 1, the sound flag gets ID 32.
            if (recordStore.getNumRecords() == 0) {
                // Record 1 is the player name, then ten entries of a name and two ints, record 32 is the sound flag
                recordStore.addRecord("Player".getBytes(), 0, "Player".getBytes().length);
                for (int i = 0; i < 10; ++i) {
                    recordStore.addRecord("Player".getBytes(), 0, "Player".getBytes().length);
                    recordStore.addRecord(intToBytes(0), 0, intToBytes(0).length);
                    // Each of the ten entries holds a name, an int 0 and an int -1, written by
                    // intToBytes.
                    recordStore.addRecord(intToBytes(-1), 0, intToBytes(-1).length);
                }
                final byte[] array = { 1 };
                recordStore.addRecord(array, 0, array.length);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return recordStore;
    }
    
    public static void loadSettings() {
        try {
            SaveData.playerName = new String(SaveData.store.getRecord(1));
            // Any non-zero byte counts as on. The default layout stores 1, so a new store starts
            // with sound on.
            SaveData.soundOn = SaveData.store.getRecord(32)[0] != 0;
        }
        catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
    
    public static void saveSettings(final String playerName, final boolean soundOn) {
        // The fields and muting change before the store writes. A failed write therefore still
        // leaves the new settings in effect for this session, and its exception is discarded.
        try {
            SaveData.playerName = playerName;
            SaveData.soundOn = soundOn;
            // The backend is muted exactly when sound is off.
            SoundPlayer.setMuted(!soundOn);
            // The name is written with the platform default encoding, the same one loadSettings
            // decodes with.
            SaveData.store.setRecord(1, SaveData.playerName.getBytes(), 0, SaveData.playerName.getBytes().length);
            final byte[] array = { (byte)(soundOn ? 1 : 0) };
            SaveData.store.setRecord(32, array, 0, array.length);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Bytes are big-endian, most significant first. For example, 258 becomes 0, 0, 1, 2 and -1
     * becomes four 0xFF bytes.
     */
    private static byte[] intToBytes(final int n) {
        final byte[] array = new byte[4];
        array[0] = (byte)(n >> 24);
        array[1] = (byte)(n >> 16);
        array[2] = (byte)(n >> 8);
        array[3] = (byte)n;
        return array;
    }
    
    public static String getPlayerName() {
        return SaveData.playerName;
    }
    
    /**
     * loadSettings reads soundOn from record 32, and saveSettings assigns it.
     */
    public static boolean isSoundOn() {
        return SaveData.soundOn;
    }
    
    public static Form buildMenu() {
        return new SettingsScreen().getForm();
    }
    
    static {
        store = openStore();
    }
}
