/*
 * Gets and sets a player's volume level and its mute state.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {
	int getLevel();

	boolean isMuted();

	int setLevel(int level);

	void setMute(boolean mute);
}
