// Stand-in for the i-mobile SDK, which cannot be had here: see README.
package jp.co.imobile.android;

public class AdRequestResult {
}
