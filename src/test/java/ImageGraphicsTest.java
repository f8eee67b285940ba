/*
 * Checks ImageGraphics drawing onto a white 40x40 image. Image 20 comes from the atlas and image 3
 * from /3.png. Region, mirrored and palette-dimmed draws are traced pixel by pixel.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(OnEmulator.class)
public class ImageGraphicsTest
{
    /** Colours of /3.png, a 3x2 image: red, green, blue over white, black, yellow. */
    static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;
    static final int WHITE = 0xFFFFFF, BLACK = 0x000000, YELLOW = 0xFFFF00;
    
    /** The flat colour of atlas image 20. */
    static final int AMBER = 0xC8A028;

    private final Image target = Image.createImage(40, 40);
    private final ImageGraphics graphics = new ImageGraphics((short) 36);

    @Before
    public void drawOnTarget()
    {
        graphics.setGraphics(target.getGraphics());
    }

    private int pixel(int x, int y)
    {
        return OnEmulator.pixel(target, x, y);
    }

    @Test
    public void atlasEntryAndFileImagesLoadAndDraw()
    {
        assertEquals(32, graphics.imageWidth(20));
        assertEquals(32, graphics.imageHeight(20));
        // Drawn at (8,8), so (7,8), just to its left, stays white.
        graphics.drawImage(20, 8, 8);
        assertEquals(AMBER, pixel(8, 8));
        assertEquals(WHITE, pixel(7, 8));
        // Entry 3 of the atlas is empty, so image 3 comes from /3.png.
        assertEquals(3, graphics.imageWidth(3));
        assertEquals(2, graphics.imageHeight(3));
        graphics.drawImage(3, 0, 0);
        assertEquals(RED, pixel(0, 0));
        assertEquals(YELLOW, pixel(2, 1));
    }

    @Test
    public void regionsDrawClippedAndMirrored()
    {
        // The 1x1 region at (0,0), with the image shifted left by one, shows column 1, green.
        // (1,0) lies outside the region and stays white.
        graphics.drawImageOffset(3, 0, 0, 1, 1, -1, 0);
        assertEquals(GREEN, pixel(0, 0));
        assertEquals(WHITE, pixel(1, 0));
        graphics.resetClip();
        // With 1 the columns come reversed: blue, green, red on top, with yellow first below.
        graphics.drawImageMirrored(3, 0, 2, 3, 2, 0, 0, 1);
        assertEquals(BLUE, pixel(0, 2));
        assertEquals(RED, pixel(2, 2));
        assertEquals(YELLOW, pixel(0, 3));
        graphics.resetClip();
        // With 2 the rows come reversed: white, black, yellow on top and red, green, blue below.
        graphics.drawImageMirrored(3, 0, 5, 3, 2, 0, 0, 2);
        assertEquals(WHITE, pixel(0, 5));
        assertEquals(BLUE, pixel(2, 6));
    }

    @Test
    public void dimmingStartsFromTheOriginalPaletteAndClearingReloads()
    {
        graphics.dimPalette(0, 0, 50, 0, 0, 20);
        graphics.drawImage(20, 0, 0);
        // Amber 0xC8A028 dimmed by 50%: 200, 160 and 40 halve to 100, 80 and 20.
        assertEquals(0x645014, pixel(0, 0));
        graphics.dimPalette(0, 0, 10, 0, 0, 20);
        graphics.drawImage(20, 0, 0);
        // 10% off the original gives 180, 144 and 36. Dimming the halved colour instead would have
        // given 90, 72 and 18.
        assertEquals(0xB49024, pixel(0, 0));
        graphics.clearImages();
        graphics.drawImage(20, 0, 0);
        // After clearing, image 20 draws undimmed again, so it was loaded afresh.
        assertEquals(AMBER, pixel(0, 0));
    }
}
