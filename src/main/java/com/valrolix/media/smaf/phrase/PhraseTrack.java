/*
 * Plays one phrase file through a MediaPlayer while tracking a NO_DATA, READY, PLAYING or PAUSED
 * state, a remaining loop count and an optional master/slave link between tracks. setPhrase must
 * come first, because it builds and prepares the player that play, stop, pause, resume, volume and
 * mute all act on. A master passes play, stop and pause on to each slave, setting the slave's
 * subjectEvent flag just before each call. Looping is driven from onCompletion, and waitCheckSync
 * delays a master's restart until no slave is still playing or paused. A lifecycle listener either
 * releases the player or mutes it when the activity pauses, and reverses that on resume.
 */
package com.valrolix.media.smaf.phrase;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoAStateNotifier;
import jp.co.pelvedex.xoalib.R;

public class PhraseTrack implements MediaPlayer.OnCompletionListener{
	public static final int NO_DATA = 0;
	public static final int READY = 1;
	public static final int PLAYING = 2;
	public static final int PAUSED = 3;

	public static final int DEFAULT_VOLUME = 100;
	public static final int DEFAULT_PANPOT = 64;

	private static final boolean DEBUG = false;

	private Phrase phrase;
	private PhraseTrackListener listener;
	private boolean mIsMute = false;	//ミュートかどうかフラグ
	private boolean mIsPause = false;	//ポーズ中のフラグ
	private int state = NO_DATA;	//ステータス管理
	private MediaPlayer player = null;//サウンド再生メインとなる変数
	private int loopCount = 0; //現在のループ回数
	/**
	 * Kept as a 0.0–1.0 gain: the default of 100 on the 0–127 scale gives about 0.787.
	 */
	private float volume = (float) (DEFAULT_VOLUME/127.0); //音量初期値の保存
    PhraseTrack master = null;  //マスタートラック
    ArrayList<PhraseTrack> slaveList = new ArrayList<PhraseTrack>();    //スレーブになっているトラック
    /**
     * Set to true by a master right before it calls a slave's play, stop or pause; the slave
     * clears it once it acts, and it refuses calls made while it is false.
     */
    boolean subjectEvent = false;   // マスターまたはスレーブからの要求によるイベントか

    //paused from Android
	private boolean mIsAndroidStatePause = false;



	/**
	 * フレーズをロードする
	 * ライブラリ内で使用しているサウンドオブジェクトは初期化タイミング以外は無視していいように制御
	 * 引数のnullなどのエラーはRuntimeExceptionで通知
	 */
	public void setPhrase(Phrase phrase) {

		// The banner is hidden for every app except the one whose APP string matches this value.
		if(!MoAActivity.getInstance().APP.equals("キャバつく3"))
		{
			MoAActivity.getInstance().goneBanner();
		}

		if (phrase == null) {	// 空だったらエラー
			throw new NullPointerException();
		}
		// すぐに READY 状態へ
		state = READY;
		// フレーズをロード
		this.phrase = phrase;

		// State is already READY here, so if preparation throws, the track keeps its phrase but
		// has no player.
		initMediaPlayer();
	}

	/**
	 * フレーズを取得する
	 * フレーズがなければnull
	 */
	public Phrase getPhrase() {
		return phrase;
	}

	/**
	 * フレーズを破棄
	 */
	public void removePhrase() {

		// The player is not released here; only releaseMediaPlayer or a new setPhrase does that.
		state = NO_DATA;
		phrase = null;
	}

    /**
     * 同期させるトラックを設定する
     * nullで同期無効
     * @param master 同期するトラック
     */
    public void setSubjectTo(PhraseTrack master) {

    	// When syncing is disabled the call changes nothing, not even the master field.
    	if(MoAActivity.getInstance().getEnableSyncPhrase())
    	{
	        if (master == null) {
	            if (this.master != null) {
	                // 同期を解除
	            	this.master.slaveList.remove(this);
	            }
	        } else {
	            // 同期を設定トラックに自分自身を登録
	            if (!master.slaveList.contains(this)) {
	            	master.slaveList.add(this);
	            }
	        }
	        this.master = master;
    	}
    }

    /**
	 * 同期させるトラックを取得する
	 * @ return 同期するトラック (nullなら無し)
	 */
	public PhraseTrack getSyncMaster() {

		// A track with slaves is its own sync master; a slave reports its master, and an unlinked
		// track gets null.
		if (slaveList.size() > 0) {
			return this;
		}
		if (master != null){
			return master;
		}
		return null;
	}

	/**
	 * 再生を開始する
	 */
	public void play() {
		play(1);	// ワンショット再生
	}


	/**
	 * 再生を開始する
	 */
	public void play(int loop) {


		MoAActivity.getInstance().goneBanner();

		if (phrase == null || phrase.mFilePath == null) {      // フレーズがなければreturn
			return;
		}

		if(mIsAndroidStatePause == true){	//Android側でPAUSEが呼ばれたときは処理させない
			return;
		}

		if(!MoAActivity.getInstance().mActivityRunning)	//非アクティブ時は再生を行わない
		{
			// While the activity is inactive, play goes ahead muted only if resume-restart is
			// enabled; otherwise the request is dropped.
			if(!MoAActivity.getInstance().getEnablePhraseResumeRestart())	//ResumeRestartが有効ならミュートを有効にするだけにする
			{
				return;
			}
			else {
				mute(true);
			}
		}

		if (state == NO_DATA) {
			throw new RuntimeException();
		}

		// 既に再生中の場合何も起こさない
		if (state == PLAYING) {
			return;
		}


		// 再生
		if (!waitCheckSync(loop)) {	//同期されているグループの状態を調べる。まだ再生中のスレーブがいればtrueが返る
			if( master != null && subjectEvent == false )
			{
				return;	//同期している（スレーブ）側でMasterからplay()が呼ばれたわけでない時はplay処理させない
			}
			subjectEvent = false;
			try {

				// isResumeFirst is set by onResume; only a master sleeps, and it sleeps on the
				// calling thread.
				if(isResumeFirst == true && slaveList.size() > 0)
				{
					Thread.sleep(1000);//停止から復帰時はマスタートラックの場合のみ1秒遅らせる
				}
				isResumeFirst = false;
				player.seekTo(0);// 再生を最初の位置に戻す

				if(isMute() == false)
				{
					player.setVolume(volume, volume);// 前回設定した音量を復元
				}

				player.start();

                // 同期を取っている場合は同期している全トラックを再生
		        for (PhraseTrack item : slaveList) {
		            item.subjectEvent = true;
		            item.play(loop);
		        }


			} catch(Exception e) {
				// 再生に失敗したらプレイヤーを破棄
				player = null;
				// Because player is cleared, later calls on this track fail until setPhrase or
				// onResume rebuilds the player.
				throw new RuntimeException();
			}

			// ループ回数の指定
	        if (master != null) {   //マスターがいるときはループ1回
	            loopCount = 1;
	        } else {
	        	if (loop == 0) {   //スレーブトラックを持つ場合は無限ループ、スレーブがない場合は続けて再生
	        		if (slaveList.size() > 0) {
	        			loopCount = 65535;
	        		} else {
	        			loopCount = -1;
	        			player.setLooping(true);
	        		}
	        	} else {
	        		loopCount = loop;
	        	}
	        }
			state = PLAYING;
		}
	}

	/**
	 * 再生/一時停止を停止する
	 */
	public void stop() {

		if (phrase == null || phrase.mFilePath == null) {      // フレーズがなければreturn
			return;
		}

		if (state == NO_DATA) {
			throw new RuntimeException();
		}

		if(mIsAndroidStatePause)
		{
			return;	//Android側でPAUSEが呼ばれたときは処理させない
		}

		// Stopping uses pause() rather than stop(), so the player stays prepared and play's
		// seekTo(0) can rewind it.
		if (player.isPlaying()) {
			if( master != null && subjectEvent == false )
			{
				return;	//同期している（スレーブ）側でMasterからstop()が呼ばれたわけでない時は停止させない
			}
			subjectEvent = false;
			// 再生を停止する
	        mIsPause = false;
	        player.pause();

            // 同期を取っている場合は同期している全トラックを停止
	        for (PhraseTrack item : slaveList) {
	            item.subjectEvent = true;
	            item.stop();
	        }
	        state = READY;
            if (listener != null) {
                listener.eventOccurred(PhraseEventType.EV_END);
            }
		}

		// The state becomes READY even when nothing was playing, which lets the next play proceed.
		state = READY;

	}

	/**
	 * 再生/一時停止を一時停止する
	 */
	public void pause() {

		if (state == NO_DATA) {
			throw new RuntimeException();
		}

		if(mIsAndroidStatePause)
		{
			return;	//Android側でPAUSEが呼ばれたときは処理させない
		}

		// mIsPause is set only when playback was actually running, so resume restarts only a track
		// that this method really paused.
		if (player.isPlaying()) {
			if( master != null && subjectEvent == false )
			{
				return;	//同期している（スレーブ）側でMasterからpause()が呼ばれたわけでない時は停止させない
			}
			subjectEvent = false;
	        player.pause();
	        mIsPause = true;

            // 同期を取っている場合は同期している全トラックを停止
            for (PhraseTrack item : slaveList) {
                item.subjectEvent = true;
                item.pause();
            }
            state = PAUSED;
        	if (listener != null) {
        		listener.eventOccurred(PhraseEventType.EV_PAUSE);
        	}
		}

		// The state becomes PAUSED even when nothing was playing, but resume will not restart such
		// a track because mIsPause stayed false.
		state = PAUSED;

	}

	/**
	 * 一時停止から再生を再開する
	 */
	public void resume() {

		if (phrase == null) {
			throw new RuntimeException();
		}

		if(mIsAndroidStatePause)
		{
			return;	//Android側でPAUSEが呼ばれたときは処理させない
		}

		if (mIsPause) {
			mIsPause = false;

			try{	//呼ぶと内部でエラーになることがある不定なので同上
				player.start();
			} catch (Exception e) {
				player = null;
				throw new RuntimeException();
			}
			state = PLAYING;

			// 同期を取っている場合は同期している全トラックを再開
			for (PhraseTrack item : slaveList) {
				// Slaves are resumed without setting subjectEvent, because resume does not check
				// the master link.
				item.resume();
			}
		}
	}

	/**
	 * このトラックの現在のステータスを取得する
	 * @return ステータス番号
	 */
	public int getState() {

		return state;
	}

	/**
	 * このトラックのボリュームを設定する
	 * @param volume ボリューム値 (0-127)
	 */
	public void setVolume(int volume) {

		// Values outside 0–127 are ignored, as is any call made while no player exists. For
		// example, 64 becomes 64/127 ≈ 0.504.
		if (volume >= 0 && volume < 128) {

			if(player != null)
			{
				this.volume = volume / 127.0F;	//上限値で割って0.0-1.0に変換
				player.setVolume(this.volume, this.volume);
			}
		}
	}

	/**
	 * このトラックのボリュームを取得する
	 * @return ボリューム値(0-127)
	 */
	public int getVolume() {

		// Converts the stored gain back to 0–127, truncating the fraction.
		return (int) (volume * 127.0F);
	}

	/**
	 * このトラックのパンポットを設定する
	 * 未実装
	 * @param panpot パンポット値 (0-127)
	 */
	public void setPanpot(int panpot) {
		Log.v("MoAStub", "PhraseTrack.setPanpot");
	}

	/**
	 * このトラックのパンポットを取得する
	 * 未実装
	 * @return パンポット値 (0-127)
	 */
	public int getPanpot() {

		Log.v("MoAStub", "PhraseTrack.getPanpot");
		return DEFAULT_PANPOT;
	}

	/**
	 * ミュート/ミュート解除
	 * @param isMute  trueでミュートON/ falseでミュートOFF
	 */
	public void mute(boolean isMute) {
		if(player != null)
		{

			// An IllegalStateException from the player is swallowed, and the mute flag is still
			// updated.
			try{	//呼ぶと内部でエラーになることがある不定なので同上
				if(isMute)
				{
					//ミュートにするときは音量０
					player.setVolume(0, 0);
				}
				else
				{
					//ミュート解除のときは今までの音量
					player.setVolume(volume, volume);
				}
			}
			catch(IllegalStateException ue){}

			// With no player, neither the volume nor the flag changes.
			mIsMute = isMute;
		}
	}

	/**
	 * ミュートのステータスを取得する
	 * @返値 <code>true</code> ミュートステータスON/ <code>false</code> ミュートOFF
	 */
	public boolean isMute() {
		return mIsMute;
	}

	/**
	 * tControl:ITRACK:getID()相当
	 * 未実装
	 * @return 常に0
	 */
	public int getID() {

		Log.v("MoAStub", "PhraseTrack.getID");
		return 0;
	}

	public void setEventListener(PhraseTrackListener l) {
		listener = l;
	}

      public PhraseTrack() {

		// The mNotifyListener field initializer has already run at this point, so a ready listener
		// gets registered.
		MoAStateNotifier.addStateNotify(mNotifyListener);
	}

	public void releaseMediaPlayer()
	{
		if( player != null )
		{
			player.release();
			player = null;
		}
		mIsPause = false;
	}

	/**
	 * サウンドオブジェクトの初期化処理
	 */
	private void initMediaPlayer() {
		// リソースの解放
		releaseMediaPlayer();

		// フィールド変数に保存してるフレーズのサウンドファイル取得し再生準備
		player = new MediaPlayer();

		// The descriptor is handed to setDataSource, and the stream is closed once the player has
		// it.
		try {
			FileInputStream fis = new FileInputStream(phrase.mFilePath);
			player.setDataSource(fis.getFD());
			fis.close();
		} catch (IllegalArgumentException e) {
			// 動作未確認
			// ファイルパスがおかしい
			releaseMediaPlayer();
			throw new RuntimeException();
		} catch (IllegalStateException e) {
			// 動作未確認
			// 動作ステータスが不正
			releaseMediaPlayer();
			throw new RuntimeException();
		} catch (IOException e) {
			releaseMediaPlayer();
			// For this one failure message, a bundled silent clip replaces the phrase.
			// MediaPlayer.create returns an already prepared player, so prepare is skipped.
			if(e.getMessage().equals("setDataSourceFD failed.: status=0x80000000")){
				player = MediaPlayer.create(MoAActivity.getInstance(), R.raw.xoalib_silent);
				player.setOnCompletionListener(this);	//リスナセット
				return;
			}
			// 動作未確認
			// 読み込み中にエラーが発生
			throw new RuntimeException();
		}

		// 保持しているフレーズをメディアプレイヤーに転送
		try {
			player.prepare();
		} catch (IllegalStateException e) {
			// すでに読み込みが発生している時
			releaseMediaPlayer();
			throw new RuntimeException();
		} catch (IOException e) {
			releaseMediaPlayer();
			// These two prepare failures also fall back to the silent clip, then reach the
			// listener setup below; any other failure throws.
			if(e.getMessage().equals("Prepare failed.: status=0x1") || e.getMessage().equals("Prepare failed.: status=0xFFFFFFFC")){
				player = MediaPlayer.create(MoAActivity.getInstance(), R.raw.xoalib_silent);
			}
			else{
				// 読み込み中にエラーが発生
				throw new RuntimeException();
			}

		}

		player.setOnCompletionListener(this);	//リスナセット
	}

	protected MoAStateNotifier.OnNotifyListener mNotifyListener = new MoAStateNotifier.OnNotifyListener()
	{
		@Override
		public void onPause()
		{
			/* ActivityのonPause()イベント */
			if(MoAActivity.getInstance().getEnablePhraseResumeRestart() == false)
			{
				/* バックグランドの際にサウンドの開放を早める場合
				 * mIsAndroidStatePauseが立っている間は再生・停止などの処理を行わない
				 */
				try{
					// Releasing here leaves player null, and mIsAndroidStatePause stops play,
					// stop, pause and resume from touching it until onResume.
					releaseMediaPlayer();


					if (listener != null) {
						// フレーズがある場合のみ終了を通知
						if (phrase != null) {
							listener.eventOccurred(PhraseEventType.EV_END);
						}
					}
				}
				catch(IllegalStateException ue)
				{
					Log.v("MediaPlayer", "IllegalStateException(518):" + ue.toString());
				}

				mIsAndroidStatePause = true;
				state = READY;
			}
			else
			{
				/* バックグランドの際にミュートのみの場合 */
				mute(true);
			}

		}
		@Override
		public void onResume()
		{
			/* ActivityのonResumeイベント */
			if(MoAActivity.getInstance().getEnablePhraseResumeRestart() == false)
			{
				mIsAndroidStatePause = false;
				// Makes the next master play wait one second before starting.
				isResumeFirst = true;
				if (phrase != null) {
					try{
						// Rebuilds the player released in onPause; a failure is only logged, which
						// leaves player null.
						initMediaPlayer();	// onPause()で開放したプレイヤーを作り直す
					}
					catch(RuntimeException re)
					{
						Log.v("MediaPlayer", "RuntimeException(onResume):" + re.toString());
					}
				}
			}
			else
			{
				mute(false);
			}
		}
	};

    public void onCompletion(MediaPlayer mp) {

    	// A count of 1 means this was the last pass; higher counts replay with one fewer pass
    	// remaining.
    	if (loopCount == 1) {

            state = READY;

        	if (listener != null) {
        		listener.eventOccurred(PhraseEventType.EV_END);
        	}

            // ループ終了を送信
            if (master != null) {
                // A slave reports its finished pass with -99. That value means "don't queue", so
                // the master starts its delayed replay if no slave is still busy.
                master.waitCheckSync(-99);
            }

        } else if (loopCount > 0) {

        	if (listener != null) {
        		listener.eventOccurred(PhraseEventType.EV_LOOP);
        	}

        	// 再生ループで最初の位置に戻す
            loopCount--;
            state = READY;
            // The state is reset to READY first, because play ignores a track that is still
            // PLAYING.
            play(loopCount);
        }
    }



    boolean isWaitSync = false;
    int waitSyncLoopCount = 0;
	private boolean isResumeFirst = false;
    /**
     * Returns on the first slave that is neither READY nor NO_DATA. It records a pending replay
     * only when called from play, not when called with the -99 completion marker. It is
     * synchronized because slaves call it on the master from their completion callbacks.
     */
    synchronized boolean waitCheckSync(int loopCountIfFromMaster) {
    	// trueが返ってきたときは再生を待機すること
    	boolean waiting = false;
        for (PhraseTrack item : slaveList) {
            if (item.getState() == READY || item.getState() == NO_DATA) {
                continue;
            }

            // マスターからの再生要求を保留
            if (loopCountIfFromMaster != -99) {
                isWaitSync = true;
                waitSyncLoopCount = loopCountIfFromMaster;
                waiting = true;
            }
            return waiting;
        }

        // 全員準備完了なら再生
        if (isWaitSync) {
            isWaitSync = false;
            // 自分自身の再生開始
            play(waitSyncLoopCount);
        }

        return waiting;
    }
}
