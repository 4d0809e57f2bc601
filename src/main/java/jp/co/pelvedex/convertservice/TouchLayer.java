/*
 * Swaps what the activity's touch-recognition container shows. setLayer gets a view for the given
 * string from MoATouchLayerCreator, keeps it in a static field and posts a UI task that empties
 * the container, then either adds that view and shows the container or hides it. removeLayer
 * passes null, which hides the container. Nothing happens while the activity has the touch layer
 * disabled.
 */
package jp.co.pelvedex.convertservice;

import android.view.View;
import android.view.ViewGroup;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoARunnable;
import jp.co.pelvedex.moalib.MoATouchLayerCreator;
import jp.co.pelvedex.moalib.R;

/**
 * タッチレイヤー
 *
 */
public final class TouchLayer {

	private static View mLayer = null;

	public static void setLayer(final String string) {
		MoAActivity doaActivity = MoAActivity.getInstance();
		if (doaActivity.getEnableTouchLayer() == false)
			return;

		View layer = null;
		if (string == null) {
			// タッチ認識レイヤーのキャンセル		
		} else {
			layer = MoATouchLayerCreator.getTouchLayer(string); 
			if (layer == null) {
				// An unknown string throws before mLayer is assigned, so the current layer is left
				// unchanged.
				throw new IllegalArgumentException();
			}
		}
		
		mLayer = layer;
		doaActivity.execOnUI(new MoARunnable() {
			@Override
			public Object run(MoAActivity activity) {
				ViewGroup touchLayer = (ViewGroup) activity.findViewById(R.id.moalib_id_touch);
				touchLayer.removeAllViews();

				// mLayer is read when the UI task runs, not when it was posted, so two quick calls
				// both end up showing the later layer.
				if (mLayer != null) {
					touchLayer.addView(mLayer);
					touchLayer.setVisibility(View.VISIBLE);
				} else {
					touchLayer.setVisibility(View.GONE);
				}
	            return null;
			}
		});
	}

	public static void removeLayer() {
		setLayer(null);
	}
}
