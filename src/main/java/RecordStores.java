/*
 * Wraps record store and resource access so that no exception escapes. Each record method opens
 * the store by name, does one operation, closes it, and reports failure through its return value.
 * Only canCreate creates a missing store; the others fail on one.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStores {
   
    public static boolean canCreate(String name) {
	try {
	    RecordStore.openRecordStore(name, true).closeRecordStore();
	    return true;
	} catch (Exception error) {
	    return false;
	}
    }
    
    
    public static boolean exists(String name) {
	try {
	    RecordStore.openRecordStore(name, false).closeRecordStore();
	    return true;
	} catch (Exception error) {
	    return false;
	}
    }
    
    
    /**
     * Returns the new record ID, or -1 if the store is missing or the add fails. The finally block
     * closes the store even when adding throws.
     */
    public static int appendRecord(String name, byte[] data) {
	int index = -1;
	try {
	    RecordStore store = RecordStore.openRecordStore(name, false);
	    try {
		index = store.addRecord(data, 0, data.length);
	    } finally {
		store.closeRecordStore();
	    }
	} catch (Exception error) {

	}
	return index;
    }


    public static boolean writeRecord(String name, int index, byte[] data) {
	try {
	    RecordStore store = RecordStore.openRecordStore(name, false);
	    try {
		store.setRecord(index, data, 0, data.length);
	    } finally {
		store.closeRecordStore();
	    }
	    return true;
	} catch (Exception error) {
	    return false;
	}
    }
    
    
    /**
     * -1 means the store could not be opened, which is distinct from 0 for an empty store.
     */
    public static int countRecords(String name) {
	try {
	    RecordStore store = RecordStore.openRecordStore(name, false);
	    int count = store.getNumRecords();
	    store.closeRecordStore();
	    return count;
	} catch (Exception error) {
	    return -1;
	}
    }


    public static byte[] readRecord(String name, int index) {
	try {
	    RecordStore store = RecordStore.openRecordStore(name, false);
	    try {
		byte[] data = new byte[store.getRecordSize(index)];
		store.getRecord(index, data, 0);
		return data;
	    } finally {
		store.closeRecordStore();
	    }
	} catch (Exception error) {
	    // Failure gives a one-byte array holding -1 rather than null, so callers must check its
	    // contents, not test for null.
	    return new byte[] { (byte)-1 };
	}
    }
   
    
    public static DataInputStream openResourceStream(String path) {
	try {
	    // The lookup goes through the String class, so paths should start with "/" to resolve from
	    // the root. A missing resource or a null path gives null.
	    InputStream stream = path.getClass().getResourceAsStream(path);
	    return stream == null ? null : new DataInputStream(stream);
	} catch (Exception error) {
	    return null;
	}
    }
}
