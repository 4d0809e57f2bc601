/*
 * Hands out playback tracks from one shared instance, which getPlayer creates on its first call
 * and returns after that. Both getTrack overloads build a new PhraseTrack on each call, and
 * disposeTrack releases a track's platform player and its pause/resume registration. Audio-track
 * methods and the bulk pause, resume and kill only log or return fresh or zero values.
 * getTrackCount reports the fixed MAX_TRACKS.
 */
package com.valrolix.media.smaf.phrase;

import android.util.Log;

import jp.co.pelvedex.moalib.MoAStateNotifier;

public class PhrasePlayer {
	protected int audioTrackCount;
	
	protected int trackCount;

    private static final int MAX_TRACKS = 50;

    private static PhrasePlayer sPlayer;

	/**
	 * PhrasePlayerを取得します。
	 */
	public static PhrasePlayer getPlayer() {
        // Lazy creation: the first call builds the instance, and later calls return that same
        // object.
        if (sPlayer == null) {
            sPlayer = new PhrasePlayer();
        }
        return sPlayer;
	}

	/**
	 * 本クラスの破棄を行います。
	 */
	public void disposePlayer() {
		Log.v("MoAStub", "PhrasePlayer.disposePlayer");
	}

	/**
	 * SMAFファイルの再生用のPhraseTrackを一つ取得します。
	 */
	public PhraseTrack getTrack() {
        return new PhraseTrack();
	}

	/**
	 * PCM等のオーディオデータの再生用のAudioPhraseTrackを一つ取得します。
	 */
	public AudioPhraseTrack getAudioTrack() {
		Log.v("MoAStub", "PhrasePlayer.getAudioTrack");
		return new AudioPhraseTrack();
	}

	
	/**
	 * 取得可能なPhraseTrack数を取得します。
	 */
	public int getTrackCount() {
        return MAX_TRACKS;
	}

	/**
	 * 取得可能なAudioPhraseTrack数を取得します。
	 */
	public int getAudioTrackCount() {
		Log.v("MoAStub", "PhrasePlayer.getAudioTrackCount");
		return 0;
	}

	/**
	 * index番目のPhraseTrackを取得します。
	 */
	public PhraseTrack getTrack(int index) {
		// The index is ignored, so two calls with the same index return two separate tracks.
		return new PhraseTrack();
	}

	/**
	 * index番目のAudioPhraseTrackを取得します。
	 */
	public AudioPhraseTrack getAudioTrack(int index) {
		Log.v("MoAStub", "PhrasePlayer.getAudioTrack 2");
		return new AudioPhraseTrack();
	}

	/**
	 * SmafファイルPlay用のPhraseTrackを開放します。
	 */
	public void disposeTrack(PhraseTrack track) {
		// Releases the track's platform player and stops its pause/resume notices. A null track
		// throws.
		track.releaseMediaPlayer();
		MoAStateNotifier.removeStateNotify(track.mNotifyListener);
	}
	
	/**
	 * オーディオデータのPlay用のAudioPhraseTrackを開放します。
	 */
	public void disposeAudioTrack(AudioPhraseTrack track) {
		Log.v("MoAStub", "PhrasePlayer.disposeAudioTrack");
	}

	/**
	 * PhraseTrackに対して一括でPhrase演奏の一時停止を要求します。
	 */
	public void pause() {
		Log.v("MoAStub", "PhrasePlayer.pause");
		
	}

	/**
	 * 一時停止中のフレーズの演奏を再開します。
	 */
	public void resume() {
		Log.v("MoAStub", "PhrasePlayer.resume");
		
	}

	/**
	 * 初期化済みの全てのフレーズを停止し、全てのトラックを開放して状態を初期化します。
	 * 停止処理・初期化の完了を待たずにリターンします。
	 * 「pause」状態の場合は「resume」状態に復帰し、停止処理および初期化を行います。
	 */
	public void kill() {
		Log.v("MoAStub", "PhrasePlayer.kill");
		
	}

}
