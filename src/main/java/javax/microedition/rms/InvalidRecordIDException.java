/*
 * Reports a record that does not exist. The message is the table name, a colon and the ID, for
 * example "scores: 5".
 */
package javax.microedition.rms;

public class InvalidRecordIDException extends RecordStoreException
{
	public InvalidRecordIDException(String tableName, int recordId)
	{
		super(tableName + ": " + recordId);
	}
}
