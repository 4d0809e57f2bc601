/*
 * A SlidingDrawer with no added behaviour. The two-argument constructor lets layouts inflate it
 * from XML.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * スライドするサブエリア (moalib_id_slidingdrawer)
 */
public class MoASlidingDrawer extends SlidingDrawer {

	public MoASlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
