/*
 * Holds one column's name, type code and flag bits for DBTable; each is* method tests one DATAFLAG
 * bit, and checkName matches names exactly, case included.
 */
package javax.microedition.rms;

public class DBTableColumn
{
	private String name;
	private int type;
	private int flag;
	
	public DBTableColumn(String name, int type)
	{
		this.name = name;
		this.type = type;
		// No flags, so createTable writes only the name and type.
		this.flag = 0;
	}

	public DBTableColumn(String name, int type, int flag)
	{
		this.name = name;
		this.type = type;
		this.flag = flag;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public int getFlag()
	{
		return flag;
	}

	public boolean isPrimary() {
		return (flag & DBTable.DATAFLAG_isPrimary) != 0;
	}
	
	public boolean isKey() {
		return (flag & DBTable.DATAFLAG_isKey) != 0;
	}

	public boolean isAutoIncrement() {
		return (flag & DBTable.DATAFLAG_isAutoIncrement) != 0;
	}

	public boolean isNotNull() {
		return (flag & DBTable.DATAFLAG_isNotNull) != 0;
	}

	public boolean checkName(String columnName)
	{
		return name.equals(columnName);
	}
}
