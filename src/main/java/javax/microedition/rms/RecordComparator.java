package javax.microedition.rms;

public interface RecordComparator
{
	int compare(byte[] rec1, byte[] rec2);
}
