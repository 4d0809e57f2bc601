/*
 * Collects the values of one row in a ContentValues keyed by column name, which DBTable.insert and
 * update read through getValue. Puts by index look up the name in the owning table's columns. Puts
 * by name skip the table, so the name is not checked against its columns.
 */
package javax.microedition.rms;

import android.content.ContentValues;

public class DBTableData
{
	private DBTable table;
	private ContentValues values;
	
	public DBTableData(DBTable table)
	{
		this.table = table;
		this.values = new ContentValues();
	}
	
	public ContentValues getValue()
	{
		return values;
	}
	
	public void put(int columnIndex, int value)
	{
		DBTableColumn column = table.getColumn(columnIndex);
		values.put(column.getName(), value);
	}

	public void put(int columnIndex, String value)
	{
		DBTableColumn column = table.getColumn(columnIndex);
		values.put(column.getName(), value);
	}

	public void put(int columnIndex, byte[] value)
	{
		DBTableColumn column = table.getColumn(columnIndex);
		values.put(column.getName(), value);
	}

	public void put(String columnName, int value)
	{
		values.put(columnName, value);
	}

	public void put(String columnName, String value)
	{
		values.put(columnName, value);
	}

	public void put(String columnName, byte[] value)
	{
		values.put(columnName, value);
	}
}
