/*
 * A centered title TextView styled from a TitleConfig: pixel text size, colour, typeface, equal
 * padding on all four sides and the platform title bar drawable as its background.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class MoADisplayableTitleView extends TextView{

	/**
	 * タイトルを生成
	 * @param context
	 * @param titleConfig
	 */
	public MoADisplayableTitleView(Context context, MoAFormConfig.TitleConfig titleConfig){
		super(context);
		init(titleConfig);
	}

	/** 初期化処理 */
	private void init(MoAFormConfig.TitleConfig titleConfig){

		// TextStyle() already stores a pixel size from SPtoPX.
		setTextSize( TypedValue.COMPLEX_UNIT_PX, titleConfig.textStyle.size );
		setTextColor(titleConfig.textStyle.color);
		setTypeface( titleConfig.textStyle.typeface );

		// padding is taken as pixels, and it is 0 unless set, because TitleConfig() leaves the int
		// at its default.
		int padding = titleConfig.padding;
		setPadding(padding, padding, padding, padding);


		int gravity = Gravity.CENTER;
		setGravity(gravity);

    	Drawable d = getResources().getDrawable(android.R.drawable.title_bar);
    	setBackgroundDrawable(d);
	}


}
