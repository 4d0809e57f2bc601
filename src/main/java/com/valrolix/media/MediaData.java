package com.valrolix.media;

/**
 * Media data a MediaPlayer plays, such as SmafData.
 */
public abstract class MediaData {
}
