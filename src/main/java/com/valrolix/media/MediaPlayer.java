package com.valrolix.media;

/**
 * A player of media data, such as SmafPlayer.
 */
public abstract class MediaPlayer {
}
