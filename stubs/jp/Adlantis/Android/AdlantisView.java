// Stand-in for the Adlantis SDK, which cannot be had here: see README. A plain view that shows no ad.
package jp.Adlantis.Android;

import android.content.Context;
import android.view.View;

public class AdlantisView extends View {
	public AdlantisView(Context context) {
		super(context);
	}
}
