/*
 * Orders two records, returning PRECEDES, EQUIVALENT or FOLLOWS (-1, 0 or 1).
 */
package javax.microedition.rms;

public interface RecordComparator
{
	int PRECEDES = -1;

	int EQUIVALENT = 0;

	int FOLLOWS = 1;

	int compare(byte[] rec1, byte[] rec2);
}
