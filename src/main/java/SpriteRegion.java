/**
 * The region of an image that a sprite shows.
 */
public final class SpriteRegion
{
    /** Width of the region in pixels. */
    public final int width;
    
    /** Height of the region in pixels. */
    public final int height;
    
    /** Left edge of the region within the image. */
    public final int sourceX;
    
    /** Top edge of the region within the image. */
    public final int sourceY;

    /**
     * Arguments run position first, then size: (1, 0, 2, 2) is columns 1 and 2 of the top two
     * rows.
     */
    public SpriteRegion(int sourceX, int sourceY, int width, int height)
    {
        this.sourceX = sourceX;
        this.sourceY = sourceY;
        this.width = width;
        this.height = height;
    }
}
