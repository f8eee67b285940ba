/*
 * Checks the bitmap font with two glyphs, 'a' 2 pixels wide and 'b' 3 pixels wide. Glyphs are
 * drawn 11 rows high from a sheet whose pixels read 0xF0F0F0.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(OnEmulator.class)
public class TextMetricsTest
{
    private final TextMetrics text = new TextMetrics((short) 0, new byte[] { 2, 3 }, (byte) 11, new char[] { 'a', 'b' });

    @Test
    public void glyphsDrawFromTheSheetAtTheirWidths()
    {
        Image target = Image.createImage(20, 20);
        ImageGraphics graphics = new ImageGraphics((short) 36);
        graphics.setGraphics(target.getGraphics());
        graphics.setColor(0);
        graphics.fillRect(0, 0, 20, 20);
        // The unsupported '?' draws nothing and takes no room.
        text.drawChars(graphics, 1, 1, "a?b".toCharArray(), 0, 3);
        int sheet = 0xF0F0F0;
        // Drawn from (1,1), 'a' covers x 1 and 2 and 'b' covers x 3 to 5, rows 1 to 11. The pixels
        // just left of, right of and below that stay black.
        assertEquals(0, OnEmulator.pixel(target, 0, 1));
        assertEquals(sheet, OnEmulator.pixel(target, 1, 1));
        assertEquals(sheet, OnEmulator.pixel(target, 5, 11));
        assertEquals(0, OnEmulator.pixel(target, 6, 1));
        assertEquals(0, OnEmulator.pixel(target, 1, 12));
    }

    @Test
    public void unsupportedCharactersMeasureNothing()
    {
        char[] chars = "a?b\u0100".toCharArray();
        assertEquals(3, text.charWidth('b'));
        assertEquals(0, text.charWidth('?'));
        assertEquals(5, text.stringWidth(chars));
        // Of the characters from index 1, only 'b' has a width, so the result is 3.
        assertEquals(3, text.rangeWidth(chars, 1, 3));
    }
}
