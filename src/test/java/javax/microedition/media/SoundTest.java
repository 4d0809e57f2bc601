/*
 * Plays sounds through three APIs, the MIDP Player, SmafPlayer and PhraseTrack, on Robolectric's
 * MediaPlayer with the app running. The media info provider gives every source a LENGTH-ms
 * duration, and play() advances the main looper clock, so a test can run a sound past its end
 * without real time passing. Listeners append each event to events, and tests compare the exact
 * sequence, including what pausing the activity stops. wav() builds the sound every player is
 * given.
 */
package javax.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.os.Looper;

import com.valrolix.media.MediaPlayer;
import com.valrolix.media.MediaPlayerListener;
import com.valrolix.media.smaf.SmafData;
import com.valrolix.media.smaf.SmafPlayer;
import com.valrolix.media.smaf.phrase.Phrase;
import com.valrolix.media.smaf.phrase.PhraseEventType;
import com.valrolix.media.smaf.phrase.PhrasePlayer;
import com.valrolix.media.smaf.phrase.PhraseTrack;
import com.valrolix.media.smaf.phrase.PhraseTrackListener;

import jp.co.ixrilia.scout.AppHost;
import jp.co.ixrilia.scout.AppTestRunner;

/** A MIDlet's sounds, with the app running. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {

	/** How long Robolectric's MediaPlayer, which decodes nothing, takes to play each sound. */
	private static final int LENGTH = 200;

	private AppHost host;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void startApp() throws Exception {
		host = AppHost.start();
		// Every source reports a 200 ms length, so play(LENGTH + 50) always passes the end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
	}

	/** A short silent sound: 8-bit mono PCM WAV at 8000 Hz. */
	static byte[] wav() {
		int samples = 800;
		// A 44-byte header plus 800 one-byte samples, which at 8000 Hz is 0.1 s.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the file length minus 8, which is 36 plus the data bytes.
		b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16);
		// PCM format 1, one channel, 8000 Hz, byte rate 8000 (8000 × 1 channel × 1 byte), block
		// align 1, 8 bits.
		b.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes()).putInt(samples);
		while (b.hasRemaining()) {
			// 128 is the midpoint for unsigned 8-bit samples, so the sound is silent.
			b.put((byte) 128);
		}
		return b.array();
	}

	private static void play(int millis) {
		// idleFor moves the looper clock forward and runs every message due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private Player streamPlayer() throws Exception {
		Player player = Manager.createPlayer(new ByteArrayInputStream(wav()), "audio/x-wav");
		player.addPlayerListener(new PlayerListener() {
			public void playerUpdate(Player p, String event, Object data) {
				events.add(event);
			}
		});
		return player;
	}

	/** A SMAF player of the MIDlet's resource sound.mmf. */
	private SmafPlayer smafPlayer() throws Exception {
		File resource = new File(new File(AppHost.class.getResource("/").toURI()), "sound.mmf");
		FileOutputStream out = new FileOutputStream(resource);
		out.write(wav());
		out.close();
		final SmafPlayer player = new SmafPlayer();
		player.addMediaPlayerListener(new MediaPlayerListener() {
			public void playerStateChanged(MediaPlayer p) {
				events.add("smaf " + player.getState());
			}

			public void playerRepeated(MediaPlayer p) {
			}
		});
		// The data is named with the resource: scheme, so the file must be on the classpath root
		// before this call.
		player.setData(new SmafData("resource:sound.mmf"));
		return player;
	}

	private PhraseTrack phraseTrack() {
		PhraseTrack track = PhrasePlayer.getPlayer().getTrack();
		track.setEventListener(new PhraseTrackListener() {
			public void eventOccurred(int event) {
				events.add("phrase " + event);
			}
		});
		track.setPhrase(new Phrase(wav()));
		return track;
	}

	@Test
	public void aMidletPlaysASoundFromAStream() throws Exception {
		Player player = streamPlayer();
		// A listener that removes itself during its first event; the other listener must still
		// receive all eight events.
		player.addPlayerListener(new PlayerListener() {
			public void playerUpdate(Player p, String event, Object data) {
				p.removePlayerListener(this);
			}
		});
		player.start();
		assertEquals(Player.STARTED, player.getState());
		// media times are in microseconds
		assertEquals(LENGTH * 1000L, player.getDuration());
		// Media time is in microseconds, so 100000 is 100 ms, half of LENGTH.
		player.setMediaTime(100000);
		play(0);
		assertEquals(100000L, player.getMediaTime());

		VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
		// setLevel and the two setMute calls each fire one volumeChanged event, giving the three
		// in the expected list.
		assertEquals(50, volume.setLevel(50));
		assertEquals(50, volume.getLevel());
		volume.setMute(true);
		assertTrue(volume.isMuted());
		volume.setMute(false);
		assertFalse(volume.isMuted());

		// Passing the end fires endOfMedia and returns the player to PREFETCHED.
		play(LENGTH + 50);
		assertEquals(Player.PREFETCHED, player.getState());
		player.start();
		player.stop();
		player.close();
		assertEquals(Player.CLOSED, player.getState());
		assertEquals(List.of("started", "volumeChanged", "volumeChanged", "volumeChanged", "endOfMedia", "started",
				"stopped", "closed"), events);
	}

	@Test
	public void aMidletPlaysASmafSoundOnceAndRepeated() throws Exception {
		SmafPlayer player = smafPlayer();
		player.setVolume(64);
		// State 2 holds while playing and 1 when not; a looped play stays at 2 through 3 × LENGTH
		// until stop.
		player.play(false);
		play(LENGTH + 50);
		player.play(true);
		play(3 * LENGTH);
		assertEquals(2, player.getState());
		player.stop();
		assertEquals(List.of("smaf 1", "smaf 2", "smaf 1", "smaf 2", "smaf 1"), events);
	}

	@Test
	public void aMidletPlaysAPhrase() throws Exception {
		PhraseTrack track = phraseTrack();
		track.play();
		assertEquals(PhraseTrack.PLAYING, track.getState());
		play(LENGTH + 50);
		assertEquals(PhraseTrack.READY, track.getState());
		assertEquals(List.of("phrase " + PhraseEventType.EV_END), events);

		track.play();
		track.pause();
		// Pausing and resuming returns the track to PLAYING.
		track.resume();
		assertEquals(PhraseTrack.PLAYING, track.getState());
	}

	@Test
	public void pausingTheActivityStopsWhatPlays() throws Exception {
		Player player = streamPlayer();
		SmafPlayer smaf = smafPlayer();
		PhraseTrack track = phraseTrack();
		player.start();
		smaf.play(true);
		track.play(0);
		events.clear();

		// Pausing the activity stops all three players: the Player goes to PREFETCHED with
		// "stopped", the SMAF player to 1, and the track to READY with EV_END.
		host.controller.pause();
		assertEquals(Player.PREFETCHED, player.getState());
		assertEquals(1, smaf.getState());
		assertEquals(PhraseTrack.READY, track.getState());
		assertEquals(List.of("stopped", "smaf 1", "phrase " + PhraseEventType.EV_END), events);

		// back in the game, the track plays again
		host.controller.resume();
		track.play();
		assertEquals(PhraseTrack.PLAYING, track.getState());
	}

	@Test
	public void illegalStateChangesThrow() throws Exception {
		Player player = streamPlayer();
		try {
			// getContentType before the player is realized throws IllegalStateException, as do
			// setLoopCount once started and start after close; a loop count of 0 is an
			// IllegalArgumentException.
			player.getContentType();
			fail("unrealized");
		} catch (IllegalStateException expected) {
		}
		try {
			player.setLoopCount(0);
			fail("loop count 0");
		} catch (IllegalArgumentException expected) {
		}
		player.start();
		try {
			player.setLoopCount(2);
			fail("started");
		} catch (IllegalStateException expected) {
		}
		player.close();
		try {
			player.start();
			fail("closed");
		} catch (IllegalStateException expected) {
		}
	}
}
