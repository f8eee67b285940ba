/*
 * Checks that the stream grows past its starting capacity of 2 and that its buffer reads back the
 * bytes written.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExposedByteStreamTest
{
    @Test
    public void givesTheBytesWrittenInPlace()
    {
        ExposedByteStream stream = new ExposedByteStream(2);
        stream.write(new byte[] { 7, 8, 9 }, 0, 3);
        assertEquals(3, stream.getCount());
        assertEquals(9, stream.getBuffer()[2]);
    }
}
