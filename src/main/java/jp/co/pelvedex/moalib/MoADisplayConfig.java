/*
 * Plain holder of public display fields (trans offsets, virtual size, expansion rate,
 * double-buffer flag) with no logic.
 */
package jp.co.pelvedex.moalib;

/** ミニアプリ設定用クラス */
public class MoADisplayConfig {

	/** フォーム的な項目 */
	public int transX;
	public int transY;
	public int virtualWidth;
	public int virtualHeight;
	public float expansionRate;//拡大率

	/** 仮想スクリーンを利用する場合 */
	public boolean doubleBufferEmulate;

}
