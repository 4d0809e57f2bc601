/*
 * Walks a store's records in both directions, by data or by ID. reset goes back to the start,
 * rebuild recomputes the set, and keepUpdated sets whether the enumeration follows changes to the
 * store.
 */
package javax.microedition.rms;

public interface RecordEnumeration
{
	int numRecords();

	byte[] nextRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	int nextRecordId() throws InvalidRecordIDException;

	byte[] previousRecord() throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException;

	int previousRecordId() throws InvalidRecordIDException;

	boolean hasNextElement();

	boolean hasPreviousElement();

	void reset();

	void rebuild();

	void keepUpdated(boolean keepUpdated);

	boolean isKeptUpdated();

	void destroy();
}
