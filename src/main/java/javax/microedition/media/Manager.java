package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

	private Manager() {
	}

	/** A player of the sound in the stream, of the given content type (audio/x-wav, audio/midi...). */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		// Every call makes a new player; this method does not read the stream.
		return new PlayerImpl(stream, type);
	}
}
