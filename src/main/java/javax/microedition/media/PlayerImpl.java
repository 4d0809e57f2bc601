/*
 * Plays one audio stream through an Android MediaPlayer. The constructor copies the stream to a
 * numbered temp file in the cache directory and hands that file's descriptor to a new MediaPlayer,
 * leaving mState at UNREALIZED. realize prepares the MediaPlayer, prefetch only moves the state
 * on, start and stop map to MediaPlayer start and pause, and close releases the MediaPlayer. State
 * changes run under the object's lock, and listeners are notified from a copy of the list. While
 * playing, the player is registered with MoAStateNotifier so an activity pause stops playback, and
 * onCompletion replays the media until the loop count is used up.
 */
package javax.microedition.media;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnSeekCompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoAStateNotifier;
import jp.co.pelvedex.moalib.MoAUtil;

class PlayerImpl implements Player, OnCompletionListener {

	/**
	 * Set by the constructor and cleared by releaseMediaPlayer; VolumeControlImpl reads it
	 * directly to apply the volume.
	 */
	MediaPlayer mPlayer;
	/**
	 * Set to the counter value after the increment, so the player that writes tmp0 gets mFileId 1.
	 */
	int mFileId;

	/**
	 * Shared by all players, so each temp file written in one process gets a different number.
	 */
	private static int mMusicFileID = 0;

	private VolumeControlImpl mVolumeControl;

	/**
	 * Package-visible so VolumeControlImpl notifies the same listeners; add and remove hold this
	 * lock, and every notification loops over a copy.
	 */
	ArrayList<PlayerListener> listeners = new ArrayList<PlayerListener>();

	/**
	 * 1 plays once, -1 loops through setLooping, and a larger n is counted down in onCompletion; 0
	 * is what onCompletion leaves after the final play.
	 */
	private int mLoopCount = 1;
	/**
	 * Stays CLOSED until the constructor's last step, and returns to CLOSED only in close.
	 */
	private int mState = CLOSED;
	private String mContentType;

	OnSeekCompleteListener mOnSeek = new OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
		}
	};

	/**
	 * Registered while STARTED. On pause, stop() pauses playback and unregisters this listener,
	 * then MediaPlayer.stop moves the player to its stopped state and the listener is added again
	 * so that onResume still arrives; mState is left at PREFETCHED.
	 */
	private MoAStateNotifier.OnNotifyListener mNotifyListener = new MoAStateNotifier.OnNotifyListener() {

		@Override
		public void onPause() {
			try {
				stop();
				if( mPlayer != null ) {
					mPlayer.stop();
					MoAStateNotifier.addStateNotifySystem(mNotifyListener);
				}
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onResume() {
			if( mPlayer != null ) {
				try {
					// A stopped MediaPlayer must be prepared again before it can start or seek;
					// failures are only printed.
					mPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	PlayerImpl(InputStream stream, String type) throws IOException, MediaException {

		// 再生を止め、プレイヤーを解放します。
		releaseMediaPlayer();

		mContentType = type;

		File filePath = createTempMusicFile(stream, type);

		// 新しいMediaPlayerを生成します。
		mPlayer = new MediaPlayer();

		try {
			FileInputStream fis = new FileInputStream(filePath);
			mPlayer.setDataSource(fis.getFD());
			// It is valid to close the stream as soon as setDataSource(FileDescriptor) returns.
			fis.close();
		} catch (IllegalArgumentException e) {
			// Each failure releases the new MediaPlayer and throws MediaException without the
			// cause; the partly built player never leaves CLOSED.
			releaseMediaPlayer();
			throw new MediaException();
		} catch (IllegalStateException e) {
			releaseMediaPlayer();
			throw new MediaException();
		} catch (IOException e) {
			releaseMediaPlayer();
			throw new MediaException();
		}
		// Completion is routed to onCompletion, which applies the loop count.
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnSeekCompleteListener(mOnSeek);
		mVolumeControl = new VolumeControlImpl(this);
		mState = UNREALIZED;
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#realize()
	 */
	@Override
	public void realize() throws MediaException {
		synchronized (this) {
			// プレーヤのステートがCLOSEDまたは、MediaPlayerが解放されている場合、IllegalStateExceptionをthrowします。
			if (mState == CLOSED || mPlayer == null) {
				throw new IllegalStateException();
			}
			// プレーヤのステートがUNREALIZEDの場合、
			if (mState == UNREALIZED) {
				try {
					// prepare is synchronous and blocks until the media is ready; if it fails, the
					// state stays UNREALIZED so realize can be called again.
					mPlayer.prepare();
				} catch (final Exception e) {
					throw new MediaException();
				}
				mState = REALIZED;
			}
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#prefetch()
	 */
	@Override
	public void prefetch() throws MediaException {
		synchronized (this) {
			// プレーヤのステータスがCLOSEDの場合、
			if (mState == CLOSED) {
				throw new IllegalStateException();
			}
			// プレーヤがUNREALIZEDの場合。
			if (mState == UNREALIZED) {
				// realize takes the same lock, which this thread already holds; beyond that,
				// PREFETCHED adds no MediaPlayer work.
				realize();
			}
			// プレーヤのステータスをPREFETCHEDに変更します。
			mState = PREFETCHED;
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#start()
	 */
	@Override
	public void start() throws MediaException {
		// MediaPlayer gives positions in milliseconds and they are reported in microseconds, so
		// 2500 ms becomes 2500000.
		long startTime;
		synchronized (this) {
			// プレーヤのステータスがCLOSEDの場合、
			if (mState == CLOSED) {
				throw new IllegalStateException();
			}
			// プレーヤのステータスがSTARTEDの場合
			if (mState == STARTED) {
				// A second start sends no STARTED event.
				return;
			}
			if ((mState == UNREALIZED) || (mState == REALIZED)) {
				// Through prefetch and realize, start works from any state except CLOSED.
				prefetch();
			}
			// 現在の再生位置を取得(イベントに渡す)
			startTime = mPlayer.getCurrentPosition() * 1000L;

			// 再生開始させます。
			mPlayer.start();
			mState = STARTED;
			// Registered only while playing; stop, close and the final completion remove it.
			MoAStateNotifier.addStateNotifySystem(mNotifyListener);
		}
		// Listeners are called after the lock is released, from a copy, so a listener may add or
		// remove listeners during the call.
		for (PlayerListener item : new ArrayList<PlayerListener>(listeners)) {
			item.playerUpdate(this, PlayerListener.STARTED, new Long(startTime));
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#stop()
	 */
	@Override
	public void stop() throws MediaException {
		long stopTime;

		synchronized (this) {
			// プレーヤのステータスがCLOSEDの場合、
			if (mState == CLOSED) {
				throw new IllegalStateException();
			}
			// プレーヤのステータスがSTARTEDではなかった場合、
			if (mState != STARTED) {
				return;
			}
			// Unregistered first, so the notifier no longer acts on this paused player.
			MoAStateNotifier.removeStateNotifySystem(mNotifyListener);
			// pause keeps the MediaPlayer prepared, so a later start resumes from this position
			// without another prepare.
			mPlayer.pause();
			mState = PREFETCHED;

			// 停止した再生位置を取得します。
			stopTime = mPlayer.getCurrentPosition() * 1000L;
		}

		for (PlayerListener item : new ArrayList<PlayerListener>(listeners)) {
			item.playerUpdate(this, PlayerListener.STOPPED, new Long(stopTime));
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#deallocate()
	 */
	@Override
	public void deallocate() {
		synchronized (this) {
			// プレーヤのステータスが"CLOSED"の場合。
			if (mState == CLOSED) {
				throw new IllegalStateException();
			}

			// プレーヤのステータスがREALIZEDまたはUNREALIZEDの場合
			if ((mState == REALIZED) || (mState == UNREALIZED)) {
				return;
			} else {
				// プレーヤのステータスがSTARTEDの場合
				if (mState == STARTED) {
					// 再生を停止します。
					try {
						// stop notifies listeners here while this lock is still held.
						stop();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}

				// プレーヤのステータスをREALIZEDに変更します。
				mState = REALIZED;
			}
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#close()
	 */
	@Override
	public void close() {
		synchronized (this) {
			// プレーヤのステータスがCLOSEDの場合、
			if (mState == CLOSED) {
				// Closing twice does nothing and sends no second CLOSED event.
				return;
			}
			// デアロケートを実行します。
			deallocate();
			// A player paused with the activity keeps its notice; a closed one has none.
			MoAStateNotifier.removeStateNotifySystem(mNotifyListener);
			// 再生中のMediaPlayerオブジェクトを取得し、再生を停止して解放します。
			releaseMediaPlayer();
			// プレーヤのステータスをCLOSEDに変更します。
			mState = CLOSED;
		}

		// CLOSED carries null data, and the listener list is kept.
		for (PlayerListener item : new ArrayList<PlayerListener>(listeners)) {
			item.playerUpdate(this, PlayerListener.CLOSED, null);
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#setMediaTime(long)
	 */
	@Override
	public long setMediaTime(long now) throws MediaException {
		// プレーヤのステータスがUNREALIZEDまたはCLOSEDの場合
		if ((mState == UNREALIZED) || (mState == CLOSED)) {
			throw new IllegalStateException();
		}
		try {
			if (now < 0) {
				now = 0;
			}
			// The time in microseconds is cast to int milliseconds; negative values have already
			// been clamped to 0.
			mPlayer.seekTo((int) (now / 1000));

			// The result is read back from the player rather than echoing the request; after
			// seekTo(1500) it is the reported position times 1000, such as 1500000.
			return mPlayer.getCurrentPosition() * 1000L;
		} catch (Exception e) {
			// Any exception from the seek or the position read becomes MediaException.
			throw new MediaException();
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#getMediaTime()
	 */
	@Override
	public long getMediaTime() {
		// プレーヤのステータスがCLOSEDの場合、
		if (mState == CLOSED) {
			throw new IllegalStateException();
		}

		// 再生された時間を返します(マイクロ秒)。
		return mPlayer.getCurrentPosition() * 1000L;
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#getState()
	 */
	@Override
	public int getState() {
		return mState;
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#getDuration()
	 */
	@Override
	public long getDuration() {
		// プレーヤのステータスがCLOSEDの場合、
		if (mState == CLOSED) {
			// MediaPlayer.getDuration returns -1 when no duration is known, which comes out here
			// as -1000.
			throw new IllegalStateException();
		}
		// 再生時間を返します(マイクロ秒)。
		return mPlayer.getDuration() * 1000L;
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#getContentType()
	 */
	@Override
	public String getContentType() {
		// プレーヤのステータスが"UNREALIZED" か、"CLOSED"の場合、
		if ((mState == UNREALIZED) || (mState == CLOSED)) {
			throw new IllegalStateException();
		}
		// The MIME type passed to the constructor, unchanged.
		return mContentType;
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#setLoopCount(int)
	 */
	@Override
	public void setLoopCount(int count) {
		// カウントプロパティー/パラメーターが"0"の場合、
		if (count == 0) {
			// 0 is rejected; any other value is stored, and only -1 switches MediaPlayer looping
			// on.
			throw new IllegalArgumentException();
		}
		// プレーヤのステータスが"STARTED"または "CLOSED"の場合、
		if ((mState == STARTED) || (mState == CLOSED)) {
			throw new IllegalStateException();
		}
		mLoopCount = count;
		if (count == -1) {
			mPlayer.setLooping(true);
		} else {
			mPlayer.setLooping(false);
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#addPlayerListener(javax.microedition.media.PlayerListener)
	 */
	@Override
	public void addPlayerListener(PlayerListener playerListener) {
		// プレーヤのステータスが"CLOSED"の場合、
		if (mState == CLOSED) {
			// The state is checked before the lock is taken.
			throw new IllegalStateException();
		}
		synchronized (this) {
			// 指定されたPlayerListenerオブジェクトが登録されていない場合
			if (!listeners.contains(playerListener)) {
				// 指定されたPlayerListenerオブジェクトを登録します。
				listeners.add(playerListener);
			}
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#removePlayerListener(javax.microedition.media.PlayerListener)
	 */
	@Override
	public void removePlayerListener(PlayerListener playerListener) {
		// プレーヤのステータスが"CLOSED"の場合、
		if (mState == CLOSED) {
			throw new IllegalStateException();
		}
		synchronized (this) {
			// 指定されたPlayerListenerオブジェクトを削除します。
			listeners.remove(playerListener);
		}
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#getControl(java.lang.String)
	 */
	@Override
	public Control getControl(String type) {
		// プレーヤのステータスが"CLOSED"の場合、
		if (mState == CLOSED) {
			// Any type name ending in VolumeControl, such as
			// javax.microedition.media.control.VolumeControl, returns the single volume control;
			// every other name returns null.
			throw new IllegalStateException();
		}

		// 引数のtypeから適切なControlインタフェースを継承したオブジェクトを返します。
		return type.endsWith("VolumeControl") ? mVolumeControl : null;
	}

	/* (非 Javadoc)
	 * @see javax.microedition.media.Player#getControls()
	 */
	@Override
	public Control[] getControls() {
		// プレーヤのステータスが"CLOSED"の場合、
		if (mState == CLOSED) {
			throw new IllegalStateException();
		}
		return new Control[] { mVolumeControl };
	}

	/**
	 * Called by MediaPlayer at the end of the media; callbacks from another MediaPlayer, and
	 * completions when not STARTED, are ignored.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		// 再生完了時、呼ばれます。
		if (player == mPlayer) {
			synchronized (this) {
				if (mState != STARTED) {
					return;
				}
				// 再生カウントがオーバーしたとき
				if (-1 < mLoopCount && 1 >= mLoopCount) {

					// Reached when mLoopCount is 0 or 1. With a count of 3, the first completion
					// replays and leaves 2, the second replays and leaves 1, and the third ends
					// here, so the media plays three times.
					MoAStateNotifier.removeStateNotifySystem(mNotifyListener);

					// ステートを変換.
					mState = PREFETCHED;
					// 最後の再生位置を知りたい為に取得。
					final long time = mPlayer.getCurrentPosition() * 1000L;

					// Reset to 0, so if the player is started again, the next completion ends
					// playback after one play.
					mLoopCount = 0;

					// 再生完了のイベントを通知.
					for (final PlayerListener item : new ArrayList<PlayerListener>(listeners)) {
						// Unlike in start and stop, these notifications run while the lock is
						// held.
						item.playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(time));
					}

				} else {
					// PREFETCHED is set first, so an exception from the seek or start leaves the
					// player out of STARTED.
					try {
						// ステートを変換.
						mState = PREFETCHED;
						// seekして始めから再生させる。
						mPlayer.seekTo(0);
						mPlayer.start();
						mState = STARTED;
					} catch (final Exception e) {
						for (final PlayerListener item : new ArrayList<PlayerListener>(listeners)) {
							// A failed restart sends ERROR with the string error as data.
							item.playerUpdate(this, PlayerListener.ERROR, "error");
						}
					}

					// The count drops by one for each replay, whether or not the restart
					// succeeded.
					mLoopCount--;

					// 先頭からの再生開始を通知.
					for (final PlayerListener item : new ArrayList<PlayerListener>(listeners)) {
						// STARTED is reported with position 0, matching the seek to the start.
						item.playerUpdate(this, PlayerListener.STARTED, new Long(0));
					}
				}
			}
		}
	}

	/**
	 * ファイル一時生成
	 * 
	 * @param stream
	 *            元のInputstream
	 * @return 一時保存ファイル
	 */
	private File createTempMusicFile(InputStream stream, String type) {
		// Types not listed leave ext null, which string concatenation turns into names like
		// tmp4null; audio/basic shares the .wav extension.
		String ext = null;
		if (type.equals("audio/x-wav")) {
			ext = ".wav";
		} else if (type.equals("audio/basic")) {
			ext = ".wav";
		} else if (type.equals("audio/mpeg")) {
			ext = ".mpg";
		} else if (type.equals("audio/mp4")) {
			ext = ".mp4";
		} else if (type.equals("audio/midi")) {
			ext = ".mid";
		} else if (type.equals("audio/AMR-WB")) {
			ext = ".amr";
		} else if (type.equals("audio/ogg")) {
			ext = ".ogg";
		}
		File file;
		// The static counter is read and advanced under the class lock, so two players created at
		// once never share a file name.
		synchronized (PlayerImpl.class) {
			// キャッシュディレクトリに一時ファイル名を決めます。
			file = new File(MoAActivity.getInstance().getCacheDir(), "tmp" + mMusicFileID + ext);
			// The counter is static, so it is taken under the class's lock.
			mMusicFileID++;
			mFileId = mMusicFileID;
		}
		// The file is written here, before the constructor opens it for MediaPlayer.
		MoAUtil.writeFile(stream, file, 1024 * 100);
		return file;
	}

	/**
	 * 再生中のMediaPlayerオブジェクトを取得し、再生を停止して解放します。
	 */
	private void releaseMediaPlayer() {
		// A second call does nothing; clearing the field makes a later realize throw
		// IllegalStateException.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
