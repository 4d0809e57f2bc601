package javax.microedition.rms;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Steps through the records that the filter matches (all when it is null), in the comparator's
 * order (rowid order when it is null), over a cursor opened at construction. keepUpdated is stored
 * but never consulted, and the listener callbacks do nothing.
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
	/** The cursor positions of the enumerated records, in order. */
	private ArrayList<Integer> rows = new ArrayList<Integer>();
	/** The index in rows of the current record; -1 before the first. */
	private int current = -1;

	public RecordEnumerationImpl(RecordStoreDatabase db, DBTable table, RecordStore rs, RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
	{
		this.db = db;
		this.table = table;
		this.recordStore = rs;
		this.filter = filter;
		this.comparator = comparator;
		this.keepUpdated = keepUpdated;

		this.cursor = db.openCursor(table);
		select();
	}

	/** Collects the positions of the records the filter matches and sorts them, before the first. */
	private void select()
	{
		rows.clear();
		current = -1;
		while (cursor.moveToNext()) {
			if (filter == null || filter.matches(cursor.getBlob(cursor.getColumnIndex("data")))) {
				rows.add(cursor.getPosition());
			}
		}
		if (comparator != null) {
			Collections.sort(rows, new Comparator<Integer>() {
				public int compare(Integer row1, Integer row2) {
					return comparator.compare(dataAt(row1), dataAt(row2));
				}
			});
		}
	}

	private byte[] dataAt(int row)
	{
		cursor.moveToPosition(row);
		return cursor.getBlob(cursor.getColumnIndex("data"));
	}

	/** Moves the cursor to the record at the index in rows; false when there is none. */
	private boolean moveTo(int index)
	{
		if (index < 0 || index >= rows.size()) {
			return false;
		}
		current = index;
		return cursor.moveToPosition(rows.get(index));
	}
	
	@Override
	public int numRecords()
	{
		return rows.size();
	}

	@Override
	public byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException
	{
		// The enumeration starts before the first record, so the first call moves onto it. Past the
		// end it throws with id -1.
		if (!moveTo(current + 1)) {
			throw new InvalidRecordIDException(table.getTableName(), -1);
		}

		return cursor.getBlob(cursor.getColumnIndex("data"));
	}

	@Override
	public int nextRecordId() throws InvalidRecordIDException
	{
		if (!moveTo(current + 1)) {
			throw new InvalidRecordIDException(table.getTableName(), -1);
		}

		// Reads the id from the "rowid" column of the record table.
		return cursor.getInt(cursor.getColumnIndex("rowid"));
	}

	@Override
	public byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException
	{
		if (!moveTo(current - 1)) {
			throw new InvalidRecordIDException(table.getTableName(), -1);
		}

		return cursor.getBlob(cursor.getColumnIndex("data"));
	}

	@Override
	public int previousRecordId() throws InvalidRecordIDException
	{
		if (!moveTo(current - 1)) {
			throw new InvalidRecordIDException(table.getTableName(), -1);
		}

		return cursor.getInt(cursor.getColumnIndex("rowid"));
	}

	@Override
	public boolean hasNextElement()
	{
		return current + 1 < rows.size();
	}

	@Override
	public boolean hasPreviousElement()
	{
		return current > 0;
	}

	@Override
	public void reset()
	{
		// As when new: the next nextRecord returns the first record.
		current = -1;
	}

	@Override
	public void rebuild()
	{
		// Reopening picks up rows added or deleted since the last query.
		cursor.close();
		cursor = db.openCursor(table);
		select();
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
