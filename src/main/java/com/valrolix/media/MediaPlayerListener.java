/*
 * Callbacks for a player's state change and for its repeat, each passing the player.
 */
package com.valrolix.media;

public interface MediaPlayerListener {
    void playerStateChanged(MediaPlayer player);
    void playerRepeated(MediaPlayer player);
}
