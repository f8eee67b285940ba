/*
 * Checks RecordStores against the emulator's record stores held in memory. It covers records in a
 * new store, the failure value each call gives for a store that does not exist, and resource
 * streams.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(OnEmulator.class)
public class RecordStoresTest
{
    @Test
    public void recordsAreAppendedOverwrittenCountedAndRead()
    {
        assertTrue(RecordStores.canCreate("scores"));
        assertTrue(RecordStores.exists("scores"));
        int id = RecordStores.appendRecord("scores", new byte[] { 1, 2 });
        // Record ids start at 1, so in a fresh store the second record gets id 2.
        assertEquals(2, RecordStores.appendRecord("scores", new byte[] { 3 }));
        assertTrue(RecordStores.writeRecord("scores", id, new byte[] { 4, 5, 6 }));
        // Overwriting a record leaves the count at 2.
        assertEquals(2, RecordStores.countRecords("scores"));
        assertArrayEquals(new byte[] { 4, 5, 6 }, RecordStores.readRecord("scores", id));
    }

    @Test
    public void aMissingStoreGivesTheFailureValues()
    {
        assertFalse(RecordStores.exists("missing"));
        assertEquals(-1, RecordStores.appendRecord("missing", new byte[] { 1 }));
        assertFalse(RecordStores.writeRecord("missing", 1, new byte[] { 1 }));
        assertEquals(-1, RecordStores.countRecords("missing"));
        assertArrayEquals(new byte[] { -1 }, RecordStores.readRecord("missing", 1));
        // The failed calls must not have created the store.
        assertFalse(RecordStores.exists("missing"));
    }

    @Test
    public void resourcesOpenFromTheMIDletsOwnFiles() throws Exception
    {
        // /image.dat is found through the MIDlet class loader's resource lookup; its first int is
        // 25.
        assertEquals(25, RecordStores.openResourceStream("/image.dat").readInt());
        assertNull(RecordStores.openResourceStream(null));
    }
}
