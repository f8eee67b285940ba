/*
 * Checks the drawing helpers on a 20x20 mutable image, which starts all white, so a pixel still
 * reading 0xFFFFFF was not drawn. Before each test an ImageGraphics is bound to that image. Each
 * test then draws through it and reads single pixels back. The sprite test uses the 3x2 /3.png
 * whose colours ImageGraphicsTest names.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(OnEmulator.class)
public class DrawUtilTest
{
    private final Image target = Image.createImage(20, 20);
    private final ImageGraphics graphics = new ImageGraphics((short) 36);

    @Before
    public void drawOnTarget()
    {
        graphics.setGraphics(target.getGraphics());
        // Black is the fill colour, so a drawn pixel reads 0 against the white background.
        graphics.setColor(0);
    }

    private int pixel(int x, int y)
    {
        return OnEmulator.pixel(target, x, y);
    }

    @Test
    public void wholeCircleFillsItsCentreAndNothingOutsideItsRadii()
    {
        // The checked points lie just past each radius: (10,6) is 4 above the centre, beyond 3,
        // and (4,10) and (16,10) are 6 to the side, beyond 5.
        graphics.fillCircle(10, 10, 5, 3, 0, 360);
        assertEquals(0, pixel(10, 10));
        assertEquals(0xFFFFFF, pixel(10, 6));
        assertEquals(0xFFFFFF, pixel(4, 10));
        assertEquals(0xFFFFFF, pixel(16, 10));
    }

    @Test
    public void triangleTakesTheThreeVerticesNamed()
    {
        int[] x = { 0, 19, 0, 10 };
        int[] y = { 0, 19, 10, 0 };
        // Indices 0, 2 and 3 give (0,0), (0,10) and (10,0). (12,10) lies past their edge x+y=10,
        // so it stays white.
        DrawUtil.fillTriangle(graphics, x, y, 0, 2, 3);
        assertEquals(0, pixel(3, 3));
        assertEquals(0xFFFFFF, pixel(12, 10));
    }

    @Test
    public void polygonIsFannedFullAndOutlined()
    {
        DrawUtil.drawPolygon(graphics, new int[] { 2, 12, 12, 2 }, new int[] { 2, 2, 12, 12 }, 0xFF0000);
        assertEquals(0xFF0000, pixel(7, 7));
        assertEquals(0xFF0000, pixel(12, 12));
        assertEquals(0xFFFFFF, pixel(13, 7));
    }

    @Test
    public void spritesDrawTheirRegionAsItIsAndMirrored()
    {
        // Columns 1 and 2 of /3.png: green and blue over black and yellow.
        SpriteRegion region = new SpriteRegion(1, 0, 2, 2);
        DrawUtil.drawSprite(graphics, (short) 3, 5, 5, region);
        assertEquals(ImageGraphicsTest.GREEN, pixel(5, 5));
        assertEquals(ImageGraphicsTest.YELLOW, pixel(6, 6));
        // The region is 2 pixels wide from (5,5), so x 4 and x 7 fall just outside it and stay
        // white.
        assertEquals(0xFFFFFF, pixel(4, 5));
        assertEquals(0xFFFFFF, pixel(7, 5));
        // Clears the clip before the mirrored draw at (10,10), so an earlier clip cannot cut it
        // off.
        graphics.resetClip();
        DrawUtil.drawSpriteMirrored(graphics, 3, 10, 10, region);
        assertEquals(ImageGraphicsTest.BLUE, pixel(10, 10));
        // Mirrored, the columns swap: blue then green on top, yellow then black below.
        assertEquals(ImageGraphicsTest.BLACK, pixel(11, 11));
        assertEquals(0xFFFFFF, pixel(12, 10));
    }

    @Test
    public void shadeClampsEachChannelAndDropsAlpha()
    {
        // The call adds 10 to each channel: 0x80 becomes 0x8A and 0x40 becomes 0x4A, while 0xFF
        // stays at 255. Alpha comes out 0xFF.
        assertEquals(0xFFFF8A4A, DrawUtil.shadeColor(0x00FF8040, 10));
        // The call subtracts 100: 0xFF becomes 0x9B, 0x80 becomes 0x1C and 0x40 clamps at 0. Alpha
        // 0x80 is replaced by 0xFF.
        assertEquals(0xFF9B1C00, DrawUtil.shadeColor(0x80FF8040, -100));
    }

    @Test
    public void randomSpreadStaysWithinZeroTo500()
    {
        // A thousand draws make a value outside the range likely to show up.
        for (int i = 0; i < 1000; i++)
        {
            int value = DrawUtil.randomSpread(0);
            assertTrue(value >= 0 && value <= 500);
        }
    }
}
