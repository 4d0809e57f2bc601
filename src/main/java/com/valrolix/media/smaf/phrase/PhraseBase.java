/*
 * Base whose size and track-count queries both return 0 unless a subclass overrides them.
 */
package com.valrolix.media.smaf.phrase;

public class PhraseBase {
	
	public int getSize() {
		return 0;
	}
	
	public int getUseTracks() {
		return 0;
	}

}
