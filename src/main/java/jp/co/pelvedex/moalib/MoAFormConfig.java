/*
 * Builds form and title styling whose defaults are converted to pixels through MoADisplayInfo at
 * construction time. MoADisplayInfo.initialize must therefore have run before any no-argument
 * constructor here. The copy constructors create new nested config objects, so changing a copy's
 * text style leaves the source unchanged, while Typeface references stay shared.
 */
package jp.co.pelvedex.moalib;

import android.graphics.Typeface;

public class MoAFormConfig {

	//本体共通フォーム
	private static int DEFAULT_PADDING 		   = 4;//DP
	/**
	 * An alpha of 0 makes the default form background fully transparent.
	 */
	private static int DEFAULT_BACK_COLOR	   = 0x00000000;
	//本体文字フォント
	private static Typeface DEFAULT_TEXT_TYPEFACE  = Typeface.DEFAULT;
	private static int DEFAULT_TEXT_SIZE	   = 10;//SP
	private static int DEFAULT_TEXT_COLOR	   = 0xFFFFFFFF;
	//本体タイトルフォーム
	private static int DEFAULT_TITLE_TEXT_COLOR		   = 0xFFEAEFFF;
	private static int DEFAULT_TITLE_BACK_COLOR 	   = 0xFF000000;

	public int padding;
	public int backColor;
	public int backGround;
	public TitleConfig titleConfig;
	public TextStyle textStyle;
	public TextFieldConfig textFieldConfig;

	public MoAFormConfig() {
		// For example, 4 dp at density 2.0 is 8 + 0.5, which truncates to 8 px.
		padding = MoADisplayInfo.DPtoPX(DEFAULT_PADDING);//paddingはdpで設定
		backColor = DEFAULT_BACK_COLOR;
		//titleの設定
		titleConfig = new TitleConfig();
		//textStyleの設定
		textStyle = new TextStyle();
		//textFieldの設定はデフォルトでは使わない
		textFieldConfig = null;
	}
	public MoAFormConfig(MoAFormConfig src){
		this.padding = src.padding;
		this.backColor = src.backColor;
		this.titleConfig = new TitleConfig(src.titleConfig);
		this.textStyle = new TextStyle(src.textStyle);
		// textFieldConfig stays null when the source has none.
		if( src.textFieldConfig != null ){
			this.textFieldConfig = new TextFieldConfig(src.textFieldConfig);
		}
	}

	public static class TitleConfig {
		public int padding;
		public TextStyle textStyle;
		public int backColor;
		public int backGround;

		public TitleConfig() {
			textStyle = new TextStyle();
			// The title keeps the default typeface and the 10 sp size but takes its own colour;
			// padding and backGround stay 0.
			textStyle.color = DEFAULT_TITLE_TEXT_COLOR;
			backColor = DEFAULT_TITLE_BACK_COLOR;
		}
		public TitleConfig(TitleConfig src) {
			this.textStyle = new TextStyle(src.textStyle);
			this.backColor = src.backColor;
			this.backGround = src.backGround;
			this.padding = src.padding;
		}
	}
	public static class TextFieldConfig {
		public TextStyle textStyle;
		public TextFieldConfig() {
			textStyle = new TextStyle();
		}
		public TextFieldConfig(TextFieldConfig src) {
			this.textStyle = new TextStyle(src.textStyle);
		}
	}

	public static class TextStyle {
		public Typeface typeface;
		public int size;
		public int color;
		public TextStyle(Typeface typeface, int size, int color ) {
			this.typeface = typeface;
			this.size = size;
			this.color = color;
		}
		/**
		 * The size is stored as given, with no sp conversion, unlike the no-argument constructor.
		 */
		public TextStyle(int size){
			typeface = DEFAULT_TEXT_TYPEFACE;
			this.size = size;
			this.color = DEFAULT_TEXT_COLOR;
		}
		public TextStyle() {
			typeface = DEFAULT_TEXT_TYPEFACE;
			// For example, 10 sp at scaledDensity 1.5 is 15 + 0.5, which truncates to 15 px.
			size = MoADisplayInfo.SPtoPX(DEFAULT_TEXT_SIZE);
			color = DEFAULT_TEXT_COLOR;
		}
		public TextStyle(TextStyle src) {
			this.typeface = src.typeface;
			this.size = src.size;
			this.color = src.color;
		}
	}
}
