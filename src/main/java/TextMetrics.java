/**
 * Text metrics for rendering bitmap text from a glyph table.
 */
public final class TextMetrics
{
    
    /** Per-character advance widths. */
    private byte[] widths;
    
    /** Cumulative x-offsets for each character in the glyph sheet. */
    private short[] prefixSums;
    
    /** Height of a glyph in the sheet. */
    private byte glyphHeight;
    
    /** Image index of the glyph sheet. */
    private short sheetImage;
    
    /** Maps character codes to glyph table indices; -1 = unsupported. */
    private int[] charIndex = new int[255];


    /**
     * Creates text metrics from a glyph table and character set.
     *
     * @param unused placeholder parameter (ignored)
     * @param widths advance width for each supported character
     * @param rowHeight unused
     * @param charSet supported characters, in sheet order
     */
    public TextMetrics(short unused, byte[] widths, byte rowHeight, char[] charSet)
    {
        sheetImage = 24;
        this.widths = widths;
        // Every glyph is drawn 11 pixels tall.
        glyphHeight = 0xb;
        prefixSums = new short[widths.length];
        
        /* Compute cumulative x-offsets for glyph sheet positioning */
        int i = 1;
        do
        {
            if (i >= widths.length)
            {
                break;
            }
            // prefixSums[0] stays 0, and each later entry is the sum of all earlier widths. For
            // example, widths {3, 5, 4} give {0, 3, 8}.
            prefixSums[i] += prefixSums[i - 1] + widths[i - 1];
            i++;
        } while (true);
        
        /* Build character-to-glyph-index lookup */
        i = 0;
        do
        {
            if (i >= charIndex.length)
            {
                break;
            }
            // Only codes 0 to 254 get a slot, so code 255 and above are unsupported. If a
            // character appears twice in charSet, the first position wins.
            charIndex[i] = -1;
            int j = 0;
            do
            {
                if (j >= charSet.length)
                {
                    break;
                }
                if (i == charSet[j])
                {
                    charIndex[i] = j;
                    break;
                }
                j++;
            } while (true);
            i++;
        } while (true);
    }

    /**
     * Draws a string of characters at the given position.
     *
     * @param image the image graphics context
     * @param x starting x coordinate
     * @param y starting y coordinate
     * @param text the string to draw
     * @param offset start index into the string
     * @param end end index into the string (exclusive)
     */
    public final void drawChars(ImageGraphics image, int x, int y, char[] text, int offset, int end)
    {
        image.resetClip();
        
        for (int i = offset; i < end; i++)
        {
            if (text[i] < charIndex.length && charIndex[text[i]] != -1)
            {
                // The clip is set to the glyph's width at (x, y). The sheet is then shifted left
                // by the glyph's prefix sum so that only this glyph shows.
                image.drawImageOffset(sheetImage, x, y, widths[charIndex[text[i]]],
                        glyphHeight, -prefixSums[charIndex[text[i]]], 0);
                x += widths[charIndex[text[i]]];
            }
        }
        
        image.resetClip();
    }

    /**
     * Returns the advance width of a single character.
     *
     * @param ch the character to measure
     * @return pixel width, or 0 if unsupported
     */
    public final int charWidth(char ch)
    {
        if (ch < charIndex.length && charIndex[ch] != -1)
        {
            return widths[charIndex[ch]];
        }
        return 0;
    }

    /**
     * Returns the total width of an entire character array.
     *
     * @param text the character array
     * @return total pixel width
     */
    public final int stringWidth(char[] text)
    {
        return rangeWidth(text, 0, text.length);
    }

    /**
     * Returns the width of a substring range.
     *
     * @param text the character array
     * @param offset start index
     * @param count number of characters
     * @return total pixel width of the range
     */
    public final int rangeWidth(char[] text, int offset, int count)
    {
        int total = 0;
        // Covers the range [offset, offset + count).
        for (int i = offset; i < count + offset; i++)
        {
            int width;
            // charWidth returns 0, not -1, for unsupported characters, so they add nothing to the
            // total.
            if ((width = charWidth(text[i])) != -1)
            {
                total += width;
            }
        }
        return total;
    }
}
