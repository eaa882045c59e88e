/*
 * Draws digit strings from a single strip image using a width for each glyph. The constructor
 * precomputes each glyph's x offset in the strip. drawText then copies each glyph's region and
 * advances the pen by that width plus one pixel. One shared instance is built statically from
 * image 7.
 */
package veldavo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DigitFont
{
    public static final DigitFont digitFont;
    private String chars;
    private Image image;
    private byte[] advances;
    private short[] offsets;
    private int glyphHeight;
    
    private DigitFont(final String chars, final Image image, final byte[] advances) {
        this.chars = chars;
        this.image = image;
        this.advances = advances;
        this.glyphHeight = image.getHeight();
        // Glyphs are packed left to right with one pixel between them
        this.offsets = new short[advances.length];
        // Each offset is the previous offset plus the previous width plus one. With the widths
        // given, '0' starts at 0, '1' at 6 and '2' at 10.
        for (int j = 1; j < advances.length; ++j) {
            this.offsets[j] = (short)(this.offsets[j - 1] + advances[j - 1] + 1);
        }
    }
    
    public final void drawText(final String s, final Graphics graphics, final int x, final int y) {
        int offset = 0;
        for (int i = 0; i < s.length(); ++i) {
            // A character not in chars gets source x 0 and width 0, yet the pen still moves one
            // pixel for it.
            graphics.drawRegion(this.image, (this.chars.indexOf(s.charAt(i)) < 0) ? 0 : this.offsets[this.chars.indexOf(s.charAt(i))], 0, this.charWidth(s.charAt(i)), this.glyphHeight, Sprite.TRANS_NONE, x + offset, y, 0);
            offset += this.charWidth(s.charAt(i)) + 1;
        }
    }
    
    private int charWidth(final char c) {
        final int index = this.chars.indexOf(c);
        if (index < 0) {
            return 0;
        }
        return this.advances[index];
    }
    
    static {
        digitFont = new DigitFont("0123456789", ImageCache.getInstance().getImage(7), new byte[] { 5, 3, 5, 5, 5, 5, 5, 5, 5, 5 });
    }
}
