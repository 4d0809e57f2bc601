/*
 * Declares no callbacks; it only gives listeners in the smaf package a type.
 */
package com.valrolix.media.smaf;

public interface SmafPlayerListener {
}
