/*
 * Plays the resource named by a SmafData through android.media.MediaPlayer and tracks a small
 * integer state: 0 before data, 1 once setData(SmafData) succeeds, 2 while playing. play(boolean)
 * copies the resource into the app cache directory, builds a fresh platform player on that file,
 * starts it and moves to 2. stop() and the last onCompletion move back to 1. Every state change
 * notifies the registered MediaPlayerListeners in order. While in state 2, a MoAStateNotifier
 * listener is registered so that an activity pause stops playback. Most other members only log and
 * return fixed values.
 */
package com.valrolix.media.smaf;

import android.util.Log;

import com.valrolix.media.MediaData;
import com.valrolix.media.MediaImageOperator;
import com.valrolix.media.MediaPlayer;
import com.valrolix.media.MediaPlayerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoAStateNotifier;

public class SmafPlayer extends MediaPlayer implements MediaImageOperator, android.media.MediaPlayer.OnCompletionListener{
	/**
	 * ArrayList keeps duplicates, so a listener added twice is told twice per change, and remove
	 * drops only the first match.
	 */
	private List<MediaPlayerListener> mMediaPlayerListener = null;
	private SmafData mSmafData = null;
	/**
	 * 0 means no data, 1 means ready or stopped, 2 means playing; setData also refuses 3, which
	 * this class never assigns.
	 */
	private int mState = 0;
	/**
	 * Read by onCompletion. Negative does nothing, positive replays from the start and counts
	 * down, and zero returns to state 1.
	 */
	private int mLoopCount = 0;
	/**
	 * Null until the first play(boolean). It is replaced on every play and set back to null by
	 * releaseMediaPlayer.
	 */
	private android.media.MediaPlayer mPlayer = null;
	/**
	 * Last level accepted by setVolume, in 0..128.
	 */
	private int mVolume = 0;
	
	private static final boolean DEBUG = false;

	/** Stops what plays when the activity pauses. */
	private MoAStateNotifier.OnNotifyListener mNotifyListener = new MoAStateNotifier.OnNotifyListener() {
		// stop() acts only in state 2, so a pause while stopped changes nothing.
		public void onPause() {
			stop();
		}

		public void onResume() {
		}
	};

	/**
	 * Each constructor starts in state 0. The byte[] and SmafData arguments are not stored, so
	 * setData(SmafData) is still needed before play(boolean).
	 */
	public SmafPlayer(){
		mMediaPlayerListener = new ArrayList<MediaPlayerListener>();
	}

	public SmafPlayer(byte[] data) {
		Log.v("MoAStub", "SmafPlayer.SmafPlayer(3)");
		mMediaPlayerListener = new ArrayList<MediaPlayerListener>();
	}

	public SmafPlayer(SmafData data) {
		Log.v("MoAStub", "SmafPlayer.SmafPlayer(2)");
		mMediaPlayerListener = new ArrayList<MediaPlayerListener>();
	}

	public void setData(SmafData data) {
		if(data == null){
			throw new NullPointerException();
		}
		// Data can be replaced in states 0 and 1 but not while playing.
		if(mState == 2 || mState == 3){
			throw new IllegalStateException();
		}
		// mPlayer is left as it is; the next play(boolean) releases it and builds a new one from
		// this data.
		mSmafData = data;
		mState = 1;

		for(MediaPlayerListener listener : mMediaPlayerListener){
			listener.playerStateChanged(this);
		}
	}
	
	public void setData(MediaData data) {
		Log.v("MoAStub", "SmafPlayer.setData");
	}

	public int getCurrent() {
		Log.v("MoAStub", "SmafPlayer.getCurrent");
		return 0;
	}

	public void seek(int time) {
		Log.v("MoAStub", "SmafPlayer.seek");
		
	}

	public void setTranspose(int shift) {
		Log.v("MoAStub", "SmafPlayer.setTranspose");
		
	}

	public int getTranspose() {
		Log.v("MoAStub", "SmafPlayer.getTranspose");
		return 0;
	}

	public int getVolume() {
		return mVolume;
	}

	public void setVolume(int volume) {
		if(volume < 0 || volume > 128){
			throw new IllegalArgumentException();
		}
		mVolume = volume;
		// 64 gives 0.5f and 128 gives 1.0f; the same factor is set on both channels.
		float vol = (float)volume / 128;
		// mPlayer exists only after play(boolean) has run; before that the level is only kept.
		if(mPlayer != null){
			mPlayer.setVolume(vol, vol);
		}
	}

	public int getSpeed() {
		Log.v("MoAStub", "SmafPlayer.getSpeed");
		return 100;
	}

	public void setSpeed(int speed) {
		Log.v("MoAStub", "SmafPlayer.setSpeed");
	}

	public void setPlayEnd(int pos) {
		Log.v("MoAStub", "SmafPlayer.setPlayEnd");
		
	}

	public int getPlayEnd() {
		Log.v("MoAStub", "SmafPlayer.getPlayEnd");
		return -1;
	}

	public void setBounds(int x, int y, int width, int height) {
		Log.v("MoAStub", "SmafPlayer.setBounds");
		
	}

	public void addMediaPlayerListener(MediaPlayerListener listener) {
		mMediaPlayerListener.add(listener);
	}

	/**
	 * List.remove uses equals and removes only the first occurrence.
	 */
	public void removeMediaPlayerListener(MediaPlayerListener listener) {
		mMediaPlayerListener.remove(listener);
	}

	public void addSmafPlayerListener(SmafPlayerListener listener) {
		Log.v("MoAStub", "SmafPlayer.addSmafPlayerListener");
	}

	public void removeSmafPlayerListener(SmafPlayerListener listener) {
		Log.v("MoAStub", "SmafPlayer.removeSmafPlayerListener");
	}

	public int getX() {
		Log.v("MoAStub", "SmafPlayer.getX");
		return 0;
	}

	public int getY() {
		Log.v("MoAStub", "SmafPlayer.getY");
		return 0;
	}

	public int getWidth() {
		Log.v("MoAStub", "SmafPlayer.getWidth");
		return 0;
	}

	public int getHeight() {
		Log.v("MoAStub", "SmafPlayer.getHeight");
		return 0;
	}

	public int getOriginX() {
		Log.v("MoAStub", "SmafPlayer.getOriginX");
		return 0;
	}

	public int getOriginY() {
		Log.v("MoAStub", "SmafPlayer.getOriginY");
		return 0;
	}

	public void setOrigin(int offset_x, int offset_y) {
		Log.v("MoAStub", "SmafPlayer.setOrigin");
	}

	public int getMediaWidth() {
		Log.v("MoAStub", "SmafPlayer.getMediaWidth");
		return 0;
	}

	public int getMediaHeight() {
		Log.v("MoAStub", "SmafPlayer.getMediaHeight");
		return 0;
	}

	public void play() {
		Log.v("MoAStub", "SmafPlayer.play(1)");
	}
	
	public void play(boolean isRepeat) {
		// Needs state 1, so calling play while already playing, or before setData, throws.
		if(mState != 1){
			throw new IllegalStateException();
		}

		InputStream is = MoAActivity.getInstance().getClass().getResourceAsStream(mSmafData.mMediaPath);
		// The cache file mirrors the resource path, so replaying the same resource overwrites the
		// same file.
		File filePath = new File(MoAActivity.getInstance().getCacheDir(), mSmafData.mMediaPath);
		
		//リソースをキャッシュへコピー
		OutputStream out = null;
		try {
			out = new FileOutputStream(filePath);
			// The copy uses a 100 KiB buffer and loops until read returns -1.
			byte buff[] = new byte[1024*100];
			while (true){
				int len = is.read(buff);
				if (len == -1)
					break;
				out.write(buff,0, len);
			}
			out.flush();
		} catch (IOException e) {
			// A failed copy is only logged; playback is then tried on whatever reached the file.
			e.printStackTrace();
		} finally {
			try {
				is.close();
				if(out != null){
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//1. リソース解放
		releaseMediaPlayer();
		//2. オーディオインスタンス作成
		mPlayer = new android.media.MediaPlayer();

		FileInputStream fis;
		//3. データセット
		try {
			fis = new FileInputStream(filePath);
			mPlayer.setDataSource(fis.getFD());
			// The platform player keeps its own reference to the descriptor, so fis can be closed
			// right after setDataSource.
			fis.close();
		} catch (IllegalArgumentException e) {
			// Each setup failure releases mPlayer and rethrows without a cause, leaving mState at
			// 1.
			releaseMediaPlayer();
			throw new RuntimeException();
		} catch (IllegalStateException e) {
			releaseMediaPlayer();
			throw new RuntimeException();
		} catch (IOException e) {
			releaseMediaPlayer();
			throw new RuntimeException();
		}
		
		//ループモード
		if(isRepeat){
			// With repeat, the platform player loops by itself and the -1 makes onCompletion
			// ignore each pass; without repeat, one pass ends playback.
			mLoopCount = -1;
			mPlayer.setLooping(true);
		}else{
			mLoopCount = 0;
		}

		//ハンドラ設定
		mPlayer.setOnCompletionListener(this);
		
		// If prepare or start fails, the player is released and state stays 1.
		try {
			// prepare() is synchronous, so start() runs on a player that is ready.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			releaseMediaPlayer();
			throw new RuntimeException();
		}
		
		// State 2 is set only after start() has succeeded.
		mState = 2;

		for(MediaPlayerListener listener : mMediaPlayerListener){
			listener.playerStateChanged(this);
		}

        // Removed again by stop() and by the final onCompletion, so it stays registered only
        // during playback.
        MoAStateNotifier.addStateNotify(mNotifyListener);
	}

	public void play(int count) {
		
		Log.v("MoAStub", "SmafPlayer.play(2)");
	}

	public void stop() {
		if (mState == 2){
			// The platform player is stopped but not released; play(boolean) replaces it next
			// time.
			mPlayer.stop();
			
			mState = 1;

			for(MediaPlayerListener listener : mMediaPlayerListener){
				listener.playerStateChanged(this);
			}

            MoAStateNotifier.removeStateNotify(mNotifyListener);
		}
	}

	public void pause() {
		Log.v("MoAStub", "SmafPlayer.pause");
	}

	public void resume() {
		Log.v("MoAStub", "SmafPlayer.resume");
		
	}

	public int getState() {
		return mState;
	}

	private void releaseMediaPlayer(){
		// The null check lets this run more than once, for example from a catch after an earlier
		// release.
		if(mPlayer != null){
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void onCompletion(android.media.MediaPlayer mp) {
		// Trace with mLoopCount 2: the first completion replays and leaves 1, the second replays
		// and leaves 0, and the third returns to state 1.
		if(mLoopCount < 0){
			return;
		}else if(mLoopCount > 0){
			//再生回数リミットが残っていれば再生し直す
			--mLoopCount;
			mPlayer.seekTo(0);
			mPlayer.start();
		}else{
			//再生停止
			mLoopCount = 0;
			// mPlayer is kept until the next play(boolean) releases it.
			mState = 1;
			for(MediaPlayerListener listener : mMediaPlayerListener){
				listener.playerStateChanged(this);
			}

            MoAStateNotifier.removeStateNotify(mNotifyListener);
		}
	}
}
