package javax.microedition.rms;

import android.database.Cursor;

/**
 * Steps through a record store's rows ordered by rowid, using a cursor opened at construction.
 * Filter, comparator and keepUpdated are stored but never consulted, and the listener callbacks do
 * nothing.
 */
class RecordEnumerationImpl implements RecordEnumeration, RecordListener
{
	private RecordStoreDatabase db;
	private DBTable table;
	private RecordStore recordStore;
	private RecordFilter filter;
	private RecordComparator comparator;
	private boolean keepUpdated;
	private Cursor cursor = null;

	public RecordEnumerationImpl(RecordStoreDatabase db, DBTable table, RecordStore rs, RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
	{
		this.db = db;
		this.table = table;
		this.recordStore = rs;
		this.filter = filter;
		this.comparator = comparator;
		this.keepUpdated = keepUpdated;

		this.cursor = db.openCursor(table);
	}
	
	@Override
	public int numRecords()
	{
		// Counts every row of the table, because no filter is applied.
		return cursor.getCount();
	}

	@Override
	public byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException
	{
		// The cursor starts before the first row, so the first call moves onto row one. Past the
		// end it throws with id -1.
		if (!cursor.moveToNext()) {
			throw new InvalidRecordIDException(table.getTableName(), -1);
		}

		return cursor.getBlob(cursor.getColumnIndex("data"));
	}

	@Override
	public int nextRecordId() throws InvalidRecordIDException
	{
		if (!cursor.moveToNext()) {
			throw new InvalidRecordIDException(table.getTableName(), -1);
		}

		// Reads the id from the "rowid" column of the record table.
		return cursor.getInt(cursor.getColumnIndex("rowid"));
	}

	@Override
	public byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException
	{
		if (!cursor.moveToPrevious()) {
			throw new InvalidRecordIDException(table.getTableName(), -1);
		}

		return cursor.getBlob(cursor.getColumnIndex("data"));
	}

	@Override
	public int previousRecordId() throws InvalidRecordIDException
	{
		if (!cursor.moveToPrevious()) {
			throw new InvalidRecordIDException(table.getTableName(), -1);
		}

		return cursor.getInt(cursor.getColumnIndex("rowid"));
	}

	@Override
	public boolean hasNextElement()
	{
		// On an empty cursor isLast is false, so this reports a next element even when none
		// exists.
		return !cursor.isLast();
	}

	@Override
	public boolean hasPreviousElement()
	{
		return !cursor.isFirst();
	}

	@Override
	public void reset()
	{
		// This puts the cursor on the first row, so a following nextRecord returns the second row.
		cursor.moveToFirst();
	}

	@Override
	public void rebuild()
	{
		// Reopening picks up rows added or deleted since the last query.
		cursor.close();
		cursor = db.openCursor(table);
	}

	@Override
	public void keepUpdated(boolean keepUpdated)
	{
		this.keepUpdated = keepUpdated;
	}

	@Override
	public boolean isKeptUpdated()
	{
		return keepUpdated;
	}

	@Override
	public void destroy()
	{
		cursor.close();
	}

	@Override
	public void recordAdded(RecordStore recordStore, int rowId)
	{
	}

	@Override
	public void recordChanged(RecordStore recordStore, int rowId)
	{
	}

	@Override
	public void recordDeleted(RecordStore recordStore, int rowId)
	{
	}
}
