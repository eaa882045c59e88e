/*
 * Builds a form to edit the player name, up to 12 characters, and one sound on/off checkbox, both
 * filled from SaveData when the screen is built. OK and Cancel both return to the main menu, and
 * only OK writes the values back through SaveData.saveSettings.
 */
package veldavo;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class SettingsScreen implements CommandListener {
    private Form form = new Form("Cài đặt");
    private TextField nameField = new TextField("Tên", null, 12, TextField.ANY);
    private ChoiceGroup soundChoice = new ChoiceGroup("Âm thanh", ChoiceGroup.MULTIPLE);
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Hủy", Command.BACK, 1);

    public SettingsScreen() {
        // Build the form
        soundChoice.append("Bật tiếng", null);
        form.append(nameField);
        form.append(soundChoice);
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);

        // Set controls to reflect current settings
        nameField.setString(SaveData.getPlayerName());
        // The choice group has exactly one entry, so a one-element flag array covers it.
        soundChoice.setSelectedFlags(new boolean[] { SaveData.isSoundOn() });
    }

    public final void commandAction(Command c, Displayable d) {
        // Save settings only if OK was pressed
        if (c == okCommand) {
            // getSelectedFlags needs an array at least as long as the group, which here has one
            // entry.
            boolean[] flags = new boolean[1];
            soundChoice.getSelectedFlags(flags);
            SaveData.saveSettings(nameField.getString(), flags[0]);
        }
        
        // Return to the main menu
        Midlet.disp.setCurrent(Midlet.instance.getMenu());
    }

    public final Form getForm() {
        return form;
    }
}
