/*
 * Each RecordStore is a handle on one table of a shared database. The static methods go through
 * RecordStoreDatabase.getInstance. The instance methods first check that the handle is still open,
 * then call db with its table. Record IDs come from nextRecordId: the database supplies it when
 * the store is opened, and addRecord advances it after each successful insert. A lookup that finds
 * nothing gets null, a negative size or false from the database, and each of these becomes
 * InvalidRecordIDException.
 */
package javax.microedition.rms;

/**
 * A MIDlet's record store: one table of the RecordStoreDatabase that MoAActivity creates at start.
 */
public class RecordStore
{
	private RecordStoreDatabase db;
	private DBTable table;
	private int nextRecordId;
	/**
	 * Only closeRecordStore clears this. After that, every record call on this handle throws
	 * RecordStoreNotOpenException.
	 */
	private boolean open = true;

	RecordStore(RecordStoreDatabase db, DBTable table, int nextRecordId)
	{
		this.db = db;
		this.table = table;
		this.nextRecordId = nextRecordId;
	}

	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
	throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
	{
		return RecordStoreDatabase.getInstance().openRecordStore(recordStoreName, createIfNecessary);
	}

	public static void deleteRecordStore(String recordStoreName)
	throws RecordStoreException, RecordStoreNotFoundException
	{
		// The store is opened with createIfNecessary false, so a missing name is never created
		// just to be deleted. Only its table is passed on.
		RecordStoreDatabase.getInstance().deleteRecordStore(openRecordStore(recordStoreName, false).table);
	}

	public static String[] listRecordStores()
	{
		return RecordStoreDatabase.getInstance().listRecordStores();
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes)
	throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException
	{
		checkOpen();
		// Data is copied before the insert, so later changes to the caller's array do not reach
		// the stored record. A false result is reported as a full store, and nextRecordId is left
		// unchanged.
		if (!db.addRecord(table, nextRecordId, copy(data, offset, numBytes))) {
			throw new RecordStoreFullException();
		}
		// Returns the ID that was used, then advances it. With nextRecordId at 3, the record gets
		// ID 3 and the next add uses 4. Nothing here moves the counter back, so IDs freed by
		// deletes are not handed out again.
		return nextRecordId++;
	}

	public byte[] getRecord(int recordId)
	throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		checkOpen();
		byte[] data = db.getRecord(table, recordId);
		if (data == null) {
			throw new InvalidRecordIDException(table.getTableName(), recordId);
		}
		return data;
	}

	public int getRecordSize(int recordId)
	throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		checkOpen();
		int size = db.getRecordSize(table, recordId);
		// A negative size marks a missing record; a size of 0 is returned as an empty record.
		if (size < 0) {
			throw new InvalidRecordIDException(table.getTableName(), recordId);
		}
		return size;
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
	throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, RecordStoreFullException
	{
		checkOpen();
		// A false update is reported as a missing ID, not as a full store.
		if (!db.updateRecord(table, recordId, copy(newData, offset, numBytes))) {
			throw new InvalidRecordIDException(table.getTableName(), recordId);
		}
	}

	public void deleteRecord(int recordId)
	throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		checkOpen();
		if (!db.deleteRecord(table, recordId)) {
			throw new InvalidRecordIDException(table.getTableName(), recordId);
		}
	}

	public int getNumRecords() throws RecordStoreNotOpenException
	{
		checkOpen();
		return db.getRecordCount(table);
	}

	/**
	 * Synchronized with addRecord, so the value is never read halfway through an insert.
	 */
	public synchronized int getNextRecordID() throws RecordStoreNotOpenException, RecordStoreException
	{
		checkOpen();
		return nextRecordId;
	}

	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
	throws RecordStoreNotOpenException
	{
		checkOpen();
		return new RecordEnumerationImpl(db, table, this, filter, comparator, keepUpdated);
	}

	public void closeRecordStore() throws RecordStoreNotOpenException, RecordStoreException
	{
		// Closing a store twice throws, because checkOpen runs first.
		checkOpen();
		open = false;
	}

	private void checkOpen() throws RecordStoreNotOpenException
	{
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
	}

	private static byte[] copy(byte[] data, int offset, int numBytes)
	{
		// A null array passes through as null and offset and numBytes are ignored. Otherwise an
		// offset or count out of range makes arraycopy throw IndexOutOfBoundsException.
		if (data == null) {
			return null;
		}
		byte[] result = new byte[numBytes];
		System.arraycopy(data, offset, result, 0, numBytes);
		return result;
	}
}
