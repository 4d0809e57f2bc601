/*
 * Holds a soft-key command's label and priority. The command type is accepted but not stored.
 */
package javax.microedition.lcdui;

public class Command {

	private String mLabel;
	private int mPriority;

	public Command(String label, int commandType, int priority) {
		mLabel = label;
		mPriority = priority;
	}

	public String getLabel() {
		return mLabel;
	}

	public int getPriority() {
		return mPriority;
	}
}
