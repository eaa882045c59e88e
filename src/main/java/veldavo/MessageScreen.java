package veldavo;

import javax.microedition.lcdui.Graphics;

public final class MessageScreen extends BaseCanvas
{
    private String text;
    
    public MessageScreen(final String text) {
        this.text = text;
    }
    
    protected final void paint(final Graphics graphics) {
        super.drawBackground(graphics, true);
        graphics.setColor(0xFFFFFF);
        // The text is centred horizontally with its baseline on the middle row.
        graphics.drawString(this.text, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
    }
}
