/*
 * Wraps an Android Bitmap; only code in this package can create one.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;

public class Image {

	private Bitmap mBitmap;

	Image(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap androidGetBitmap() {
		return mBitmap;
	}
}
