/**
 * Frame counter of the game loop.
 */
public final class Ticker
{
    /** Frames ticked since the counter was created. */
    public static int frames;

    /**
     * Starts the count afresh.
     */
    public Ticker(short unused)
    {
        // The count is static, so each new Ticker resets it for every reader.
        frames = 0;
    }

    /** Advances the count by one frame. */
    public static void tick()
    {
        frames++;
    }
}
