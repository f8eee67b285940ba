import java.util.Random;

/**
 * Drawing utility methods for the game renderer.
 */
public final class DrawUtil
{
    /** Cached random number generator. */
    private static Random random;

    /**
     * Sets the clipping rectangle on the image graphics.
     */
    public static void clipRect(ImageGraphics image, int x, int y, int width, int height)
    {
        image.setClip(x, y, width, height);
    }

    /**
     * Clamps a color value with an offset for shading/highlighting.
     * Extracts RGB components, adds the offset to each channel,
     * clamps to [0, 255], and reassembles with full alpha.
     */
    public static int shadeColor(int color, int delta)
    {
        // The shifts pull out bits 16-23 and 8-15 sign-extended, and the checks below lift them to
        // 0..255. For 0x00FF8040, red -1 becomes 255, green -128 becomes 128, and blue is 64.
        int r = color << 8 >> 24;
        int g = color << 16 >> 24;
        int b = (byte)color;
        
        /* Convert signed bytes to unsigned [0, 255] */
        if (r < 0) { r += 256; }
        if (g < 0) { g += 256; }
        if (b < 0) { b += 256; }
        
        /* Apply delta and clamp */
        int cr = r + delta;
        int cg = g + delta;
        int cb = b + delta;
        cr = cr > 255 ? 255 : (cr < 0 ? 0 : cr);
        cg = cg > 255 ? 255 : (cg < 0 ? 0 : cg);
        cb = cb > 255 ? 255 : (cb < 0 ? 0 : cb);
        
        // -16777216 is 0xFF000000, so the result is always opaque and the input's alpha is
        // dropped.
        return -16777216 + (cr << 16) + (cg << 8) + cb;
    }

    /**
     * Returns a random value in [0, 500].
     */
    public static int randomSpread(int unused)
    {
        if (random == null)
        {
            // Seeded from the clock on first use only.
            random = new Random(System.currentTimeMillis());
        }
        
        // The remainder lies in -500..500, and folding negatives makes each value from 1 to 500
        // twice as likely as 0.
        int r = random.nextInt() % 501;
        if (r < 0)
        {
            r = -r;
        }
        return r;
    }

    /**
     * Draws the given region of an image at the given position.
     */
    public static void drawSprite(ImageGraphics image, short index, int x, int y, SpriteRegion region)
    {
        // Negative source offsets move the image so that the region's top-left corner lands at (x,
        // y).
        image.drawImageOffset(index, x, y, region.width, region.height, -region.sourceX, -region.sourceY);
    }

    /**
     * Draws the given region of an image mirrored horizontally.
     */
    public static void drawSpriteMirrored(ImageGraphics image, int index, int x, int y, SpriteRegion region)
    {
        // Mode 1 selects the horizontal mirror.
        image.drawImageMirrored(index, x, y, region.width, region.height, -region.sourceX, -region.sourceY, 1);
    }

    /**
     * Renders a filled polygon from parallel x/y coordinate arrays.
     * Uses triangle fan tessellation from the first vertex, then outlines it.
     */
    public static void drawPolygon(ImageGraphics image, int[] xPoints, int[] yPoints, int color)
    {
        image.setColor(color);
        
        // Needs at least two points and equal-length arrays; otherwise only the colour is set.
        // Fanning from vertex 0 fills convex polygons exactly.
        if (xPoints.length >= 2 && yPoints.length >= 2
                && xPoints.length == yPoints.length)
        {
            for (int i = 2; i < xPoints.length; i++)
            {
                image.fillTriangle(xPoints[0], yPoints[0], xPoints[i - 1], yPoints[i - 1],
                        xPoints[i], yPoints[i]);
            }
            
            if (xPoints.length >= 1 && yPoints.length >= 1
                    && xPoints.length == yPoints.length)
            {
                for (int i = 1; i < xPoints.length; i++)
                {
                    image.drawLine(xPoints[i - 1], yPoints[i - 1], xPoints[i], yPoints[i]);
                }
                // Closing edge from the last vertex back to the first.
                image.drawLine(xPoints[xPoints.length - 1], yPoints[yPoints.length - 1],
                        xPoints[0], yPoints[0]);
            }
        }
    }

    /**
     * Fills the triangle formed by vertex a1, vertex a2 and vertex a3
     * of the coordinate arrays.
     */
    public static void fillTriangle(ImageGraphics image, int[] polyX, int[] polyY,
            int a1, int a2, int a3)
    {
        image.fillTriangle(polyX[a1], polyY[a1], polyX[a2], polyY[a2], polyX[a3], polyY[a3]);
    }
}
