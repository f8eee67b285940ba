/**
 * The scene the MIDlet starts with: image 20 on a filled area, with the frame count and the code
 * of the last key pressed written in the bitmap font. The OK soft key dims image 20 a step
 * further; the back soft key stops the canvas, which ends the MIDlet.
 */
final class StartScene implements Scene
{
    /** Characters of the glyph sheet (image 24), in sheet order. */
    private static final char[] GLYPHS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-' };
    
    /** Width of each glyph; the sheet is as wide as these add up to. */
    private static final byte[] WIDTHS = { 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5 };
    
    private final GameCanvas canvas;
    
    private final TextMetrics text;
    
    /** Code of the last key pressed. */
    private int lastKey;
    
    /** Percentage that image 20 is dimmed by: 10 more each OK, at most 100. */
    private int dimming;

    StartScene(GameCanvas canvas)
    {
        this.canvas = canvas;
        // GLYPHS and WIDTHS pair by index and must stay the same length.
        text = new TextMetrics((short) 0, WIDTHS, (byte) 11, GLYPHS);
    }

    public void onHide()
    {
    }

    public void update()
    {
    }

    public void onKeyReleased(int keyCode)
    {
    }

    public void onKeyPressed(int keyCode)
    {
        lastKey = keyCode;
        // OK arrives as -99 and back as -100; after ten OK presses dimming stays at 100.
        if (keyCode == -99 && dimming < 100)
        {
            dimming += 10;
            // The running total is passed, not the step, since each dimming starts again from the
            // original palette.
            canvas.getBuffer().dimPalette(0, 0, dimming, 0, 0, 20);
        }
        else if (keyCode == -100)
        {
            canvas.stop();
        }
    }

    public void paint(ImageGraphics graphics)
    {
        graphics.setColor(0x203040);
        graphics.fillRect(0, 0, 128, 128);
        // Image 20 is 32 pixels square, so 48 centres it: (128 - 32) / 2.
        graphics.drawImage(20, 48, 48);
        char[] frames = String.valueOf(Ticker.frames).toCharArray();
        text.drawChars(graphics, 4, 4, frames, 0, frames.length);
        // Soft key codes are negative, which the '-' glyph lets print.
        char[] key = String.valueOf(lastKey).toCharArray();
        text.drawChars(graphics, 4, 113, key, 0, key.length);
    }
}
