/*
 * Audio phrase type whose constructors ignore their argument and only log. getSize and
 * getUseTracks log and return 0, the same values PhraseBase gives.
 */
package com.valrolix.media.smaf.phrase;

import android.util.Log;

public class AudioPhrase extends PhraseBase {

	/**
	 * 指定されたリソースURLあるいはファイルURLのデータを持つ、AudioPhraseを作成します。
	 * サポートするフォーマットはPCM WAVEまたはMIDIです。
	 */
	public AudioPhrase(String url) {
		Log.v("MoAStub", "AudioPhrase.Phrase 2");
	}

	
	/**
	 * 指定されたbyte配列のデータを持つ、AudioPhraseを作成します。
	 * サポートするフォーマットはPCM WAVEまたはMIDIです。
	 */
	public AudioPhrase(byte[] data) {
		Log.v("MoAStub", "AudioPhrase.Phrase 2");
	}

	
	/**
	 * 初期化済みAudioPhraseのデータサイズを取得します。
	 */
	public int getSize() {
		Log.v("MoAStub", "AudioPhrase.getSize");
		return 0;
	}

	
	/**
	 * PLAY時に使用する、AudioPhraseTrack数を取得します。
	 */
	public int getUseTracks() {
		Log.v("MoAStub", "AudioPhrase.getUseTracks");
		return 0;
	}

}
