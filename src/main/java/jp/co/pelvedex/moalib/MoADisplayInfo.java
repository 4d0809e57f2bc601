/*
 * Keeps screen metrics, sizes and ARGB colour constants as statics, and converts dp, sp and px
 * values to pixels with the density of the activity's DisplayMetrics. initialize must run before
 * any conversion, since each of them reads mDisplayMetrics.
 */
package jp.co.pelvedex.moalib;

import android.util.DisplayMetrics;

/** SDK内で一括した画面情報の定数処理 */
public final class MoADisplayInfo {

	//---------------------------------------------------
	//DPの処理用
	//---------------------------------------------------
	/** メトリクス 変換用 */
	public static DisplayMetrics mDisplayMetrics;

	//---------------------------------------------------
	//画面のサイズ
	//---------------------------------------------------
	/** 本体画面の幅 */
	public static int MAINVIEW_WIDTH;
	/** 本体画面の高さ */
	public static int MAINVIEW_HEIGHT;

	/** MIDPのディスプレイサイズ幅 */
	public static int MIDP_DISPLAY_WIDTH;
	/** MIDPのディスプレイサイズ高さ */
	public static int MIDP_DISPLAY_HEIGHT;

	//---------------------------------------------------
	//CHOICECROUPNのフレームの色
	//---------------------------------------------------
	/** カラーフレーム */
	public static int COLOR_CHOICEGROUP_FRAME = 0xFFCCCCCC;

	/** 前景色(文字) */
	public static final int COLOR_FOREGROUND				= 0xFFFFFFFF;
	/** 背景色 */
	public static final int COLOR_BACKGROUND		= 0xFF000000;
	/** 前景色(文字) 選択項目 */
	public static final int COLOR_HIGHLIGHTED_FOREGROUND	= 0xFFFF0000;
	/** 境界線色 */
	public static final int COLOR_BORDER			= 0xFFAFAFAF;
	/** 境界線色 (選択項目) */
	public static final int COLOR_HIGHLIGHTED_BORDER		= 0xFF606060;
	/** 背景色 (選択項目) */
	public static final int COLOR_HIGHLIGHTED_BACKGROUND	= 0xFF0000FF;

	//---------------------------------------------------------------------------------//
	//初期化処理
	//---------------------------------------------------------------------------------//
	/** DPの設定を更新　アプリ実行時に呼び出して下さい */
	public static void initialize(MoAActivity activity){
		mDisplayMetrics = activity.getResources().getDisplayMetrics();
	}

	/** DPをPXに変換した数値を取得 */
	public static int DPtoPX(float dpValue) {
		// Adding 0.5 before the cast rounds a positive result to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5 px.
		return (int) (dpValue * mDisplayMetrics.density + 0.5f);
	}
	/** PXをDPに変換した数値を取得 */
	public static int PXtoDP(float pxValue) {
		// Uses the same rounding after dividing: 5 px at density 1.5 is 3.33, which gives 3 dp.
		return (int) (pxValue / mDisplayMetrics.density + 0.5f);
	}
	/** SPをPXに変換した数値を取得 */
	public static int SPtoPX(float spValue) {
		// Uses scaledDensity, which also follows the user's font scale.
		return (int) (spValue * mDisplayMetrics.scaledDensity + 0.5f);
	}
	/**
	 * 単位に従ってPXに変換しにいく。（同じ単位を受け取っても返すように実装）
	 * @param value
	 * @param unit
	 * @return
	 */
	public static int toPX(float value, String unit) {
		// An unknown unit gives 0, and a null unit throws NullPointerException from equals. A px
		// value is truncated, not rounded, so 2.7 gives 2.
		int resultValue = 0;
		if( unit.equals("dp") ||  unit.equals("dip") ){
			resultValue = (int) (value * mDisplayMetrics.density + 0.5f);
		} else if( unit.equals("sp")){
			resultValue = (int) (value * mDisplayMetrics.scaledDensity + 0.5f);
		} else if( unit.equals("px") ){
			resultValue = (int) (value);
		}
		return resultValue;
	}
}
