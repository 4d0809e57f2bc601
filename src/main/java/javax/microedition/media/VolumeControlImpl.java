/*
 * Volume control for one PlayerImpl. setLevel clamps the level to 0–100, stores it and applies it
 * to that player's MediaPlayer as a 0.0–1.0 scale on both channels. setMute and isMuted use the
 * device-wide music stream through AudioManager. Both setters send VOLUME_CHANGED to the player's
 * listeners with this control as data.
 */
package javax.microedition.media;

import android.app.Service;
import android.media.AudioManager;

import java.util.ArrayList;

import javax.microedition.media.control.VolumeControl;

import jp.co.pelvedex.moalib.MoAActivity;

class VolumeControlImpl implements VolumeControl {
	
	private PlayerImpl mPlayerImpl;
	
	/**
	 * getLevel reports 0 until setLevel is first called.
	 */
	private int mVolume = 0;
	
	VolumeControlImpl(PlayerImpl player) {
		mPlayerImpl = player;
	}
	
	@Override
	public int getLevel() {
		return mVolume;
	}
	
	@Override
	public boolean isMuted() {
		AudioManager audio = (AudioManager)MoAActivity.getInstance().getSystemService(Service.AUDIO_SERVICE);
		// This reports the music stream's mute state, which setMute sets.
		return audio.isStreamMute(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public int setLevel(int nVol) {
		// 音量のレベルを"0"より小さい場合、
		if(nVol < 0) {
			nVol = 0;
		} else if(100 < nVol) {
			nVol = 100;
		}
		
		mVolume = nVol;
		// 75 becomes 0.75; 150 is clamped to 100 and gives 1.0.
		float vol = (float)nVol / 100;

		// MediaPlayerクラスのsetVolume(float leftVolume, float rightVolume)
		// メソットを利用して音量を設定します。
		mPlayerImpl.mPlayer.setVolume(vol, vol);

		// 音量変更のイベントを通知します。
		for (PlayerListener item : new ArrayList<PlayerListener>(mPlayerImpl.listeners)) {
			item.playerUpdate(mPlayerImpl, PlayerListener.VOLUME_CHANGED, this);
		}
		return nVol;
	}
	
	@Override
	public void setMute(boolean mute) {
		AudioManager audio = (AudioManager)MoAActivity.getInstance().getSystemService(Service.AUDIO_SERVICE);
		// This mutes the whole music stream, not only this player.
		audio.setStreamMute(AudioManager.STREAM_MUSIC, mute);
		for (PlayerListener item : new ArrayList<PlayerListener>(mPlayerImpl.listeners)) {
			item.playerUpdate(mPlayerImpl, PlayerListener.VOLUME_CHANGED, this);
		}
	}
}
