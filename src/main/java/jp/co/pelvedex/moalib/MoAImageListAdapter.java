/*
 * An ArrayAdapter that builds each list row in code instead of inflating a layout. A row is a
 * RelativeLayout holding an optional 60dp image and a single-line title placed to its right.
 * getView reuses a recycled row only when that row's layout matches whether the item has an image.
 * It then fills in the title, plus the bitmap from Image.androidGetBitmap. Sizes are converted to
 * pixels through MoALayoutCreator.getMetricsValue.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class MoAImageListAdapter extends ArrayAdapter<MoAImageListAdapter.ListData>{
	public static class ListData {
		public String title;
		public Image image;
	}
	static final int WC = RelativeLayout.LayoutParams.WRAP_CONTENT;
	static final int FP = RelativeLayout.LayoutParams.FILL_PARENT;
	/**
	 * Child IDs let findViewById locate the parts of a recycled row; they only need to be unique
	 * within one row.
	 */
	static final int IMAGE_ID = 1;
	static final int TITLE_ID = 2;
	private Context mContext;
	
	public MoAImageListAdapter(Context context, ArrayList<ListData> lists) {
		// Resource id 0 is passed because getView builds every row itself.
		super(context, 0, lists);
		mContext = context;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListData data = getItem(position);
		
		// The row layout is chosen by whether the item has an image. A recycled view is used only
		// for an item of its own layout.
		if (convertView == null || (data.image != null) != (convertView.findViewById(IMAGE_ID) != null)) {
			RelativeLayout preset = new RelativeLayout(mContext);
			
			if (data.image != null) {
				// アイコンを配置
				ImageView imageView = new ImageView(mContext);
				imageView.setId( IMAGE_ID );
				imageView.setPadding(MoALayoutCreator.getMetricsValue("1dp"), MoALayoutCreator.getMetricsValue("1dp"), MoALayoutCreator.getMetricsValue("1dp"), MoALayoutCreator.getMetricsValue("1dp"));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				RelativeLayout.LayoutParams pI = new RelativeLayout.LayoutParams(MoALayoutCreator.getMetricsValue("60dp"), MoALayoutCreator.getMetricsValue("60dp"));
				// FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so this call turns
				// vertical centering on; the same holds for the title below.
				pI.addRule(RelativeLayout.CENTER_VERTICAL,FP);
				pI.rightMargin = MoALayoutCreator.getMetricsValue("5dp");
				imageView.setLayoutParams(pI);
				preset.addView(imageView);
			}
			
			// リストに表示する文字列を配置
			TextView titleTextView = new TextView(mContext);
			titleTextView.setId(TITLE_ID);
			// getMetricsValue returns pixels.
			titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MoALayoutCreator.getMetricsValue("20sp"));
        	titleTextView.setSingleLine(true);
        	titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			RelativeLayout.LayoutParams pT = new RelativeLayout.LayoutParams(FP, WC);
			pT.addRule(RelativeLayout.CENTER_VERTICAL, FP);
			pT.topMargin = MoALayoutCreator.getMetricsValue("5dp");
			// The literal 1 equals IMAGE_ID, placing the title right of the image; a text-only row
			// has no view with that id to anchor to.
			pT.addRule(RelativeLayout.RIGHT_OF, 1);
			titleTextView.setLayoutParams(pT);
			preset.addView(titleTextView);

			convertView = preset;	
		}
		
		// 文字表示
		TextView text = (TextView) convertView.findViewById(TITLE_ID);
		// Runs for both new and recycled rows, so a reused row never shows a stale title.
		text.setText(data.title);
		
		// Only image rows are looked up for an ImageView, since text-only rows were built without
		// one.
		if (data.image != null) {
			// 画像表示
			ImageView image = (ImageView) convertView.findViewById(IMAGE_ID);
			image.setImageBitmap(data.image.androidGetBitmap());
		}
		
		return convertView;
	}
}
