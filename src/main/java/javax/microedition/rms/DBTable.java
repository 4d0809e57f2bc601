/*
 * Describes one SQLite table by its name and an ordered array of DBTableColumn, and runs create,
 * drop, insert, update, delete and query against it, with columns addressed by their index in that
 * array. Each operation clears the shared exception field and catches SQLiteException into it.
 * Failure shows in the result as false, -1 or a null cursor, so a caller checks the result and
 * then reads getException before the next call overwrites it. Equality WHERE clauses are built as
 * text by makeWhereEqualsStatement, where an index of -1 means no condition.
 */
package javax.microedition.rms;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DBTable
{
	/**
	 * Column type codes, which createTable writes as SQLite integer, text and blob; any other code
	 * leaves the type word out.
	 */
	public static final int DATATYPE_Integer = 0;
	public static final int DATATYPE_Text = 1;
	public static final int DATATYPE_Blob = 2;

	/**
	 * Bit flags combined in a column's flag; isPrimary and isKey are appended as separate words,
	 * so together they yield primary key.
	 */
	public static final int DATAFLAG_isPrimary = 0x0001;
	public static final int DATAFLAG_isKey = 0x0002;
	public static final int DATAFLAG_isAutoIncrement = 0x0004;
	public static final int DATAFLAG_isNotNull = 0x0008;
	public static final int DATAFLAG_isPrimaryKey = DATAFLAG_isPrimary | DATAFLAG_isKey;

	private SQLiteDatabase db;
	private String tableName;
	private DBTableColumn[] columns;
	/**
	 * Exception from the last operation if it failed, or null if it succeeded; each operation
	 * resets it at its start.
	 */
	private SQLiteException exception;

	public DBTable(SQLiteDatabase db, String tableName, DBTableColumn[] columns)
	{
		this.db = db;
		this.tableName = tableName;
		this.columns = columns;
	}

	public SQLiteException getException()
	{
		return exception;
	}

	public String getTableName()
	{
		return tableName;
	}

	private String quotedTableName()
	{
		// Wraps the name in double quotes and doubles any quote inside it, so my"t becomes
		// "my""t".
		return "\"" + tableName.replace("\"", "\"\"") + "\"";
	}

	public DBTableColumn getColumn(int columnIndex)
	{
		return columns[columnIndex];
	}

	public int getColumnIndex(String columnName)
	{
		// Linear, case-sensitive search through checkName; the first match wins, and -1 means no
		// column has that name.
		for (int index = 0; index < columns.length; index++) {
			DBTableColumn column = columns[index];
			if (column.checkName(columnName)) {
				return index;
			}
		}
		return -1;
	}

	public String getColumnName(int columnIndex)
	{
		return columns[columnIndex].getName();
	}

	public boolean createTable()
	{
		boolean result = false;
		exception = null;

		try {
			StringBuilder sql = new StringBuilder("CREATE TABLE " + quotedTableName() + " (");
			for (int index = 0; index < columns.length; index++) {
				DBTableColumn column = columns[index];

				sql.append(column.getName());
				sql.append(' ');

				switch (column.getType()) {
				case DBTable.DATATYPE_Integer:
					sql.append("integer");
					break;
				case DBTable.DATATYPE_Text:
					sql.append("text");
					break;
				case DBTable.DATATYPE_Blob:
					sql.append("blob");
					break;
				default:
					break;
				}

				if (column.isPrimary()) { sql.append(" primary"); }
				if (column.isKey()) { sql.append(" key"); }
				if (column.isAutoIncrement()) { sql.append(" autoincrement"); }
				if (column.isNotNull()) { sql.append(" not null"); }

				sql.append(", ");
			}
			// The loop leaves a trailing ", " that these two writes turn into ");", giving for the
			// master table: CREATE TABLE "rs_master" (rowid integer primary key autoincrement,
			// rs_name text not null, next_id integer);
			int len = sql.length();
			sql.setCharAt(len - 2, ')');
			sql.setCharAt(len - 1, ';');

			db.execSQL(sql.toString());

			result = true;
		} catch (SQLiteException e) {
			exception = e;
		}

		return result;
	}

	public boolean dropTable()
	{
		boolean result = false;
		exception = null;
		
		try {
			String sql = "DROP TABLE IF EXISTS " + quotedTableName();
			db.execSQL(sql);

			result = true;
		} catch (SQLiteException e) {
			exception = e;
		}
		
		return result;
	}

	public long insert(DBTableData value)
	{
		exception = null;
		long result = -1;

		try {
			// SQLiteDatabase.insert reports its own failures as -1, so -1 comes either from that
			// or from a caught exception; otherwise it is the new row's id.
			result = db.insert(quotedTableName(), null, value.getValue());
		} catch (SQLiteException e) {
			exception = e;
		}

		return result;
	}

	public int update(DBTableData value, String whereString)
	{
		exception = null;
		int result = -1;

		try {
			// Returns the count of changed rows; a null whereString updates every row.
			result = db.update(quotedTableName(), value.getValue(), whereString, null);
		} catch (SQLiteException e) {
			exception = e;
		}

		return result;
	}

	public int updateWhereEquals(DBTableData value, int whereColumnIndex, String whereColumnValue)
	{
		String sWhere = makeWhereEqualsStatement(whereColumnIndex, whereColumnValue);

		return update(value, sWhere);
	}

	public int delete(String whereString)
	{
		exception = null;
		int result = -1;

		try {
			// Returns the count of deleted rows; a null whereString deletes every row.
			result = db.delete(quotedTableName(), whereString, null);
		} catch (SQLiteException e) {
			exception = e;
		}

		return result;
	}

	public int deleteWhereEquals(int whereColumnIndex, String whereColumnValue)
	{
		String sWhere = makeWhereEqualsStatement(whereColumnIndex, whereColumnValue);

		return delete(sWhere);
	}

	public Cursor query(int[] columnIndexs, String whereString, String groupByString, String havingString, String orderString)
	{
		exception = null;
		Cursor result = null;

		try {
			// A null index array gives a null column list, which selects all columns.
			result = db.query(quotedTableName(), getColumnNameList(columnIndexs), whereString, null, groupByString, havingString, orderString);
		} catch (SQLiteException e) {
			exception = e;
		}

		return result;
	}

	public Cursor query(int columnIndex, String whereString, String groupByString, String havingString, String orderString)
	{
		exception = null;
		Cursor result = null;

		try {
			String[] columns = new String[] {
				this.columns[columnIndex].getName()
			};
			result = db.query(quotedTableName(), columns, whereString, null, groupByString, havingString, orderString);
		} catch (SQLiteException e) {
			exception = e;
		}

		return result;
	}

	public Cursor query(int[] columnIndexs, int whereColumnIndex, String whereColumnValue, int orderColumnIndex)
	{
		String sWhere = makeWhereEqualsStatement(whereColumnIndex, whereColumnValue);
		String sOrder = null;
		// A negative index means no ORDER BY; otherwise rows sort ascending by that column's name.
		if (orderColumnIndex >= 0) {
			sOrder = columns[orderColumnIndex].getName();
		}

		return query(columnIndexs, sWhere, null, null, sOrder);
	}

	public Cursor query(int columnIndex, int whereColumnIndex, String whereColumnValue, int orderColumnIndex)
	{
		String sWhere = makeWhereEqualsStatement(whereColumnIndex, whereColumnValue);
		String sOrder = null;
		if (orderColumnIndex >= 0) {
			sOrder = columns[orderColumnIndex].getName();
		}

		return query(columnIndex, sWhere, null, null, sOrder);
	}

	public String[] getColumnNameList(int[] columnIndexs)
	{
		if (columnIndexs == null) {
			return null;
		}

		String[] columnNameList = new String[columnIndexs.length];
		for (int index = 0; index < columnIndexs.length; index++) {
			columnNameList[index] = columns[columnIndexs[index]].getName();
		}

		return columnNameList;
	}

	public String makeWhereEqualsStatement(int whereColumnIndex, String whereColumnValue)
	{
		String result = null;

		// -1 yields null, which update, delete and query pass on as no WHERE, so they touch all
		// rows.
		if (whereColumnIndex == -1) {
			result = null;
		} else {
			DBTableColumn column = columns[whereColumnIndex];

			// Example: rs_name with O'Neil gives rs_name = 'O''Neil'.
			if (column.getType() == DBTable.DATATYPE_Text) {
				// Single quotes are doubled so the value stays inside the SQL string literal
				String escapedValue = (whereColumnValue != null) ? whereColumnValue.replace("'", "''") : null;
				result = column.getName() + " = '" + escapedValue + "'";
			} else {
				// Non-text values go in bare: column 0 of a record table with "7" gives rowid = 7.
				result = column.getName() + " = " + whereColumnValue;
			}
		}

		return result;
	}
}
