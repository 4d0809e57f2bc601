// Stand-in for the Adlantis SDK, which cannot be had here: see README. An empty image view, which takes no room and shows no ad.
package jp.Adlantis.Android;

import android.content.Context;
import android.widget.ImageView;

public class AdlantisView extends ImageView {
	public AdlantisView(Context context) {
		super(context);
	}
}
