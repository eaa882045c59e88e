package veldavo;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Horizontal menu that shows one item at a time. LEFT and RIGHT wrap around, and FIRE reports the
 * choice.
 */
public final class ScrollMenu extends BaseCanvas implements Runnable {
    // --- FIELDS ---
    private Vector items;
    private CommandListener listener;
    private int selectedIndex = 0;
    private int tick = 0;
    private Thread animator;

    public ScrollMenu(CommandListener listener) {
        items = new Vector();
        this.listener = listener;
    }

    protected final void showNotify() {
        // Starts a new animation thread each time the canvas is shown. The previous thread ends
        // once isShown turns false or a newer thread has started.
        animator = new Thread(this);
        animator.start();
    }

    // Adds an item to the menu
    public final void addItem(String label) {
        items.addElement(label);
    }

    // Draws the menu and its background
    protected final void paint(Graphics g) {
        super.drawBackground(g, false);
        if (items.size() == 0) return; // Do nothing if there are no items

        g.setColor(0xFFFFFF);
        drawOutlinedText(g, (String)items.elementAt(selectedIndex), getWidth() / 2, getHeight() - 10, 0x555500, Graphics.HCENTER | Graphics.BASELINE);

        // Draw the animated '<' and '>' indicators
        int textWidth = g.getFont().stringWidth((String)items.elementAt(selectedIndex));
        // tick runs 0..9, so the gap swings by up to 5 px. Example: text 40 px wide gives an
        // offset of 40..45, putting each arrow 20..22 px from centre.
        int indicatorOffset = Math.abs(tick - 5) + textWidth;
        
        drawOutlinedText(g, "<", getWidth() / 2 - indicatorOffset / 2, getHeight() - 10, 0x555500, Graphics.RIGHT | Graphics.BASELINE);
        drawOutlinedText(g, ">", getWidth() / 2 + indicatorOffset / 2, getHeight() - 10, 0x555500, Graphics.LEFT | Graphics.BASELINE);
    }

    // Handles keyboard navigation
    protected final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case LEFT:
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }
                break;
            case RIGHT:
                selectedIndex++;
                if (selectedIndex > items.size() - 1) {
                    selectedIndex = 0;
                }
                break;
            case FIRE:
                if (listener != null) {
                    // The selected index travels as the Command priority, and Midlet switches on
                    // it.
                    listener.commandAction(new Command("", Command.SCREEN, selectedIndex), this);
                }
                break;
        }
    }

    // Thread for animating the menu
    public final void run() {
        while (isShown() && animator == Thread.currentThread()) {
            tick++;
            if (tick == 10) {
                tick = 0;
            }
            repaint();
            try {
                // 50 ms per frame, so one ten-tick arrow swing takes half a second.
                Thread.sleep(50L);
            } catch (InterruptedException e) { /* Ignore */ }
        }
    }
}
