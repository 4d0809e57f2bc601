/*
 * Holds one compile-time debug switch, fixed to false.
 */
package jp.co.pelvedex.moalib;

public class MoALog {
	public static final boolean DEBUG = false;
}
