/*
 * Thrown by record operations on a store that has already been closed.
 */
package javax.microedition.rms;

public class RecordStoreNotOpenException extends RecordStoreException
{
}
