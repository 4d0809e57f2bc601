package javax.microedition.lcdui;

import android.view.View;

import java.util.ArrayList;

public abstract class Displayable {

	ArrayList<Command> mCommands = new ArrayList<Command>();
	CommandListener mListener;

	/** The view that shows this displayable; a Canvas shows on the activity's MoACanvasView. */
	public View getAttachedView() {
		return null;
	}

	public void addCommand(Command cmd) {
		synchronized (mCommands) {
			// A command that is already present is neither added again nor reported.
			if (mCommands.contains(cmd)) {
				return;
			}
			mCommands.add(cmd);
		}
		// Called outside the lock; it only acts while this displayable is current.
		Display.updateCommands(this);
	}

	/** A copy of the commands, for the soft keys. */
	ArrayList<Command> copyCommands() {
		// Locked, so a copy never sees an add that is only half done.
		synchronized (mCommands) {
			return new ArrayList<Command>(mCommands);
		}
	}

	public void setCommandListener(CommandListener l) {
		mListener = l;
	}
}
