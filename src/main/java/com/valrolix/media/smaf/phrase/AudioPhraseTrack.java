/*
 * Audio track API with state, volume and panpot constants. Each method only logs a message. The
 * getters return fixed values: -1 for state, volume, panpot and ID, false for mute, and a new
 * AudioPhrase for getPhrase.
 */
package com.valrolix.media.smaf.phrase;

import android.util.Log;

public class AudioPhraseTrack {

	/**
	 * State codes 0 to 3; getState here returns -1, which matches none of them.
	 */
	public static final int NO_DATA = 0;
	public static final int READY = 1;
	public static final int PLAYING = 2;
	public static final int PAUSED = 3;
	
	/**
	 * 100 is the top of the 0..100 volume range, and 64 is the centre of the 0..128 panpot scale.
	 */
	public static final int DEFAULT_VOLUME = 100;
	public static final int DEFAULT_PANPOT = 64;

	
	/**
	 * AudioPhraseTrackに再生するオーディオを設定します。 既にオーディオが設定されている場合は上書きします。
	 */
	public void setPhrase(AudioPhrase phrase) {
		Log.v("MoAStub", "AudioPhraseTrack.setPhrase");
	}

	
	/**
	 * AudioPhraseTrackに設定された再生オーディオを返します。
	 */
	public AudioPhrase getPhrase() {
		Log.v("MoAStub", "AudioPhraseTrack.getPhrase");
		// Each call builds a fresh AudioPhrase, so two calls never return the same object, and
		// nothing given to setPhrase is returned.
		return new AudioPhrase("");
	}

	
	/**
	 * AudioPhraseTrackに設定された再生オーディオを解除します。
	 */
	public void removePhrase() {
		Log.v("MoAStub", "AudioPhraseTrack.removePhrase");
	}

	
	/**
	 * 初期化済みAudioPhraseTrackを1回再生します。
	 */
	public void play() {
		Log.v("MoAStub", "AudioPhraseTrack.play");
	}

	
	/**
	 * 初期化済みAudioPhraseTrackをloopで指定した回数分再生します。
	 * これ以外の詳細仕様はplay()と同じです。
	 */
	public void play(int loop) {
		Log.v("MoAStub", "AudioPhraseTrack.play");
	}

	
	/**
	 * 初期化済みAudioPhraseTrackの再生を停止します。
	 * (再生を停止します。再生位置は戻りません。)
	 */
	public void stop() {
		Log.v("MoAStub", "AudioPhraseTrack.stop");
	}

	
	/**
	 * 再生中のAudioPhraseTrackを一時停止します。
	 */
	public void pause() {
		Log.v("MoAStub", "AudioPhraseTrack.pause");
	}

	
	/**
	 * 一時停止中のAudioPhraseTrackの再生を再開します。
	 */
	public void resume() {
		Log.v("MoAStub", "AudioPhraseTrack.resume");
	}

	
	/**
	 * AudioPhraseTrackの現在の状態を取得します。
	 */
	public int getState() {
		Log.v("MoAStub", "AudioPhraseTrack.getState");
		// -1 lies outside every state code, as the -1 from getVolume and getPanpot lies outside
		// their documented ranges.
		return -1;
	}

	
	/**
	 * 初期化済みのAudioPhraseTrackのボリュームを指定します。
	 * 有効な値の範囲は0〜100です。また初期値は100です。
	 */
	public void setVolume(int value) {
		Log.v("MoAStub", "AudioPhraseTrack.setVolume");
	}

	
	/**
	 * 初期化済みAudioPhraseTrackのボリュームを取得します。
	 */
	public int getVolume() {
		Log.v("MoAStub", "AudioPhraseTrack.getVolume");
		return -1;
	}

	
	/**
	 * 初期化済み PhraseTrackのステレオバランスを指定します。
	 * ただしステレオ再生が有効の場合のみ有効になります。また初期値は64です。
	 *	0:	周囲セグメントの左端
	・	1 〜 63:	左寄り
	・	64:	標準値
	・	65 〜 127:	右寄り
	・	128:	周囲セグメントの右端
	 */
	public void setPanpot(int value) {
		Log.v("MoAStub", "AudioPhraseTrack.setPanpot");
	}

	
	/**
	 * 初期化済み PhraseTrackに指定されたステレオバランスを取得します。
	 */
	public int getPanpot() {
		Log.v("MoAStub", "AudioPhraseTrack.getPanpot");
		return -1;
	}


	/**
	 * 初期化済みPhraseTrackのミュート制御用メソッドです。
	 * 初期状態はfalseです。
	 */
	public void mute(boolean mute) {
		Log.v("MoAStub", "AudioPhraseTrack.mute");
	}
	
	
	/**
	 * 初期化済みPhraseTrackのミュート状態を取得します。
	 */
	public boolean isMute() {
		Log.v("MoAStub", "AudioPhraseTrack.isMute");
		return false;
	}
	
	
	/**
	 * 初期化済みAudioPhraseTrackのIDを取得します。
	 */
	public int getID() {
		Log.v("MoAStub", "AudioPhraseTrack.getID");
		return -1;
	}

	
	/**
	 * 初期化済みAudioPhraseTrackにリスナを登録します。
	 */
	public void setEventListener(PhraseTrackListener listener) {
		Log.v("MoAStub", "AudioPhraseTrack.setEventListener");
	}

}
