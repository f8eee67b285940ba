import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream that exposes the internal buffer and count.
 */
public final class ExposedByteStream extends ByteArrayOutputStream
{
    /**
     * Creates a byte stream with the given initial buffer size.
     *
     * @param initialSize initial capacity in bytes
     */
    public ExposedByteStream(int initialSize)
    {
        super(initialSize);
    }

    /** Returns direct access to the internal byte array. */
    public final byte[] getBuffer()
    {
        // This returns the live array, not a copy. Only the first getCount() bytes are valid, and
        // a later write that grows the stream replaces the array.
        return buf;
    }

    /** Returns the number of bytes currently stored. */
    public final int getCount()
    {
        return count;
    }
}
