/*
 * Keeps every record store in one SQLite database. A master table, rs_master, holds one row per
 * store name with its next record id, and each store is its own table of rowid, size and data. The
 * constructor opens the database for writing, which on first use runs onCreate to build the master
 * table, and then publishes itself as the static instance. Creating or deleting a store, and
 * adding a record, each change the master table and the store's table inside one transaction, so a
 * failure part way rolls both back.
 */
package javax.microedition.rms;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.pelvedex.moalib.MoAUtil;

public class RecordStoreDatabase extends SQLiteOpenHelper
{
	/**
	 * Set by the last constructor call; null until one has run.
	 */
	private static RecordStoreDatabase instance = null;
	private SQLiteDatabase db;
	private DBTable masterTable;

	private static final String DATABASE_NAME = "MIDletRecordStore";

	private int columnIndex_rs_name;
	private int columnIndex_next_id;
	private int columnIndex_rowid;
	private int columnIndex_size;
	private int columnIndex_data;

	/**
	 * Upper bound in bytes on the summed size column of one store, checked only by addRecord.
	 */
	private int maxDataSize = 0;

	public RecordStoreDatabase(Context context, int maxDataSize)
	{
		super(context, DATABASE_NAME, null, 1);
		// The record-table indexes stay -1 until createRecordStoreTableInfo first runs.
		columnIndex_rowid = -1;
		columnIndex_size = -1;
		columnIndex_data = -1;

		this.maxDataSize = maxDataSize;
		// On a new database file this calls onCreate, which builds masterTable and creates
		// rs_master, so the call on the next line finds masterTable set and does nothing.
		db = getWritableDatabase();

		createMasterTableInfo(db);

		instance = this;
	}

	public static void backupDatabase(Context context)
	{
		// Copies the database file from the app's databases folder to external storage;
		// restoreDatabase copies it back over the live file.
		String databasePath = "/data/data/" + context.getPackageName() + "/databases/" + DATABASE_NAME;
		String backupPath = "/mnt/sdcard/" + DATABASE_NAME;
		MoAUtil.copyFile(databasePath, backupPath, 4096);
	}

	public static void restoreDatabase(Context context)
	{
		String databasePath = "/data/data/" + context.getPackageName() + "/databases/" + DATABASE_NAME;
		String backupPath = "/mnt/sdcard/" + DATABASE_NAME;
		MoAUtil.copyFile(backupPath, databasePath, 4096);
	}

	private void createMasterTableInfo(SQLiteDatabase db)
	{
		// Guarded so masterTable is built once, whether onCreate or the constructor gets here
		// first.
		if (masterTable == null) {
			DBTableColumn[] listColumns = {
				new DBTableColumn("rowid", DBTable.DATATYPE_Integer, DBTable.DATAFLAG_isPrimaryKey | DBTable.DATAFLAG_isAutoIncrement),
				new DBTableColumn("rs_name", DBTable.DATATYPE_Text, DBTable.DATAFLAG_isNotNull),
				new DBTableColumn("next_id", DBTable.DATATYPE_Integer)
			};
			masterTable = new DBTable(db, "rs_master", listColumns);
	
			columnIndex_rs_name = masterTable.getColumnIndex("rs_name");
			columnIndex_next_id = masterTable.getColumnIndex("next_id");
		}
	}

	private DBTable createRecordStoreTableInfo(String recordStoreName)
	{
		DBTableColumn[] tableColumns = {
			new DBTableColumn("rowid", DBTable.DATATYPE_Integer, DBTable.DATAFLAG_isPrimaryKey),
			new DBTableColumn("size", DBTable.DATATYPE_Integer),
			new DBTableColumn("data", DBTable.DATATYPE_Blob)
		};
		DBTable table = new DBTable(db, recordStoreName, tableColumns);

		// Every record table has one column layout, so the indexes are read once and reused for all
		// stores.
		if (columnIndex_rowid == -1) {
			columnIndex_rowid = table.getColumnIndex("rowid");
			columnIndex_size = table.getColumnIndex("size");
			columnIndex_data = table.getColumnIndex("data");
		}

		return table;
	}

	public static RecordStoreDatabase getInstance()
	{
		return instance;
	}

	public RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
	throws RecordStoreFullException, RecordStoreNotFoundException, RecordStoreException
	{
		recordStoreName = recordStoreName.replace('.', '_');	// ドットが含まれているとテーブル作成時に異常終了する

		RecordStore result = null;

		// Looks up the store's master row with rs_name = 'name' over all columns; a null cursor
		// means the query threw.
		Cursor cursor = masterTable.query(null, columnIndex_rs_name, recordStoreName, -1);
		if (cursor == null) {
			SQLiteException se = masterTable.getException();
			throw new RecordStoreException(se.getMessage());
		}
		
		// The table description is built in both cases; only a new store runs createTable on it.
		DBTable table = createRecordStoreTableInfo(recordStoreName);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int next_id = cursor.getInt(cursor.getColumnIndex("next_id"));
			cursor.close();

			// An existing store resumes at its saved next id, while a new one starts at 1.
			result = new RecordStore(this, table, next_id);
		} else {
			cursor.close();

			if (!createIfNecessary) {
				throw new RecordStoreNotFoundException(recordStoreName);
			}

			createRecordStore(table);
			result = new RecordStore(this, table, 1);
		}

		return result;
	}

	private void createRecordStore(DBTable table)
	throws RecordStoreException
	{
		try {
			// Any throw before setTransactionSuccessful makes endTransaction roll back, so a
			// master row is not kept without its table, nor the reverse.
			db.beginTransaction();

			DBTableData data = new DBTableData(masterTable);
			data.put(columnIndex_rs_name, table.getTableName());
			data.put(columnIndex_next_id, 1);
			long id = masterTable.insert(data);
			if (id == -1) {
				SQLiteException se = masterTable.getException();
				throw new RecordStoreException(se.getMessage());
			}

			if (!table.createTable()) {
				SQLiteException se = table.getException();
				throw new RecordStoreException(se.getMessage());
			}

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new RecordStoreException(e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	public void deleteRecordStore(DBTable table)
	throws RecordStoreException, RecordStoreNotFoundException
	{
		try {
			db.beginTransaction();

			int result = masterTable.deleteWhereEquals(columnIndex_rs_name, table.getTableName());
			// Exactly one master row must be deleted; zero means the name is unknown, and the
			// transaction rolls back.
			if (result != 1) {
				throw new RecordStoreNotFoundException(table.getTableName());
			}

			if (!table.dropTable()) {
				SQLiteException se = table.getException();
				throw new RecordStoreException(se.getMessage());
			}

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new RecordStoreException(e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns null, not an empty array, when there are no stores or the query fails.
	 */
	public String[] listRecordStores()
	{
		String[] result = null;

		Cursor cursor = masterTable.query(columnIndex_rs_name, -1, null, columnIndex_rowid);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				result = new String[cursor.getCount()];
				int index = 0;
				while (cursor.moveToNext()) {
					result[index++] = cursor.getString(cursor.getColumnIndex("rs_name"));
				}
			}
			cursor.close();
		}

		return result;
	}

	public boolean addRecord(DBTable table, int rowId, byte[] data)
	throws RecordStoreException
	{
		boolean result = false;

		// A store holds at most maxDataSize bytes of record data.
		if (getRecordStoreSize(table) + ((data != null) ? data.length : 0) > maxDataSize) {
			return false;
		}

		db.beginTransaction();
		try {
			DBTableData value = new DBTableData(table);
			value.put(columnIndex_rowid, rowId);
			setRecordData(value, data);

			// A record that is not inserted (its id taken) commits nothing.
			if (table.insert(value) == -1) {
				throw new RecordStoreException("record " + rowId + " not added to " + table.getTableName());
			}

			value = new DBTableData(masterTable);
			// next_id becomes rowId + 1, so the id the caller chose sets where the next one
			// starts.
			value.put(columnIndex_next_id, rowId + 1);
			int updateResult = masterTable.updateWhereEquals(value, columnIndex_rs_name, table.getTableName());
			// Commits only when exactly one master row changed; otherwise the insert rolls back
			// and false returns.
			if (updateResult == 1) {
				result = true;
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}

		return result;
	}

	public byte[] getRecord(DBTable table, int rowId)
	{
		byte[] result = null;

		// "" + rowId gives the text the WHERE builder takes; rowid is an integer column, so the
		// value is compared bare.
		Cursor cursor = table.query(null, columnIndex_rowid, "" + rowId, -1);
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			result = cursor.getBlob(cursor.getColumnIndex("data"));
			// A stored null blob comes back as an empty array, while a missing record gives null.
			if (result == null) {
				result = new byte[0];
			}
		}
		cursor.close();

		return result;
	}

	public int getRecordSize(DBTable table, int rowId)
	{
		int result = -1;

		Cursor cursor = table.query(columnIndex_size, columnIndex_rowid, "" + rowId, -1);
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			// Reads the stored size column rather than the blob; -1 when no record has this id.
			result = cursor.getInt(cursor.getColumnIndex("size"));
		}
		cursor.close();

		return result;
	}

	public boolean updateRecord(DBTable table, int rowId, byte[] data)
	{
		DBTableData value = new DBTableData(table);
		setRecordData(value, data);

		int result = table.updateWhereEquals(value, columnIndex_rowid, "" + rowId);

		// True only when exactly one row changed, so false for an unknown id.
		return result == 1;
	}

	public boolean deleteRecord(DBTable table, int rowId)
	{
		int result = table.deleteWhereEquals(columnIndex_rowid, "" + rowId);

		return result == 1;
	}

	public int getRecordCount(DBTable table)
	{
		Cursor cursor = table.query(columnIndex_rowid, -1, null, -1);
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	private int getRecordStoreSize(DBTable table)
	{
		int size = 0;
		Cursor cursor = table.query(columnIndex_size, -1, null, -1);
		while (cursor.moveToNext()) {
			// Only the size column is selected, so it is column 0 of the cursor.
			size += cursor.getInt(0);
		}
		cursor.close();

		return size;
	}

	public Cursor openCursor(DBTable table)
	{
		// All columns of every record, ordered by rowid.
		return table.query(null, -1, null, columnIndex_rowid);
	}

	private void setRecordData(DBTableData value, byte[] data)
	{
		if (data != null) {
			// size is stored next to data so a store's total can be summed without reading blobs;
			// null data stores size 0 and a null data value.
			value.put("size", data.length);
		} else {
			value.put("size", 0);
		}
		value.put("data", data);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createMasterTableInfo(db);
		masterTable.createTable();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
