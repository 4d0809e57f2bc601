/*
 * A single callback that receives an int event code from a phrase track.
 */
package com.valrolix.media.smaf.phrase;

public interface PhraseTrackListener {
	void eventOccurred(int event);
}
