/*
 * Signals that a record could not be stored; addRecord throws it when an insert fails.
 */
package javax.microedition.rms;

public class RecordStoreFullException extends RecordStoreException
{
}
