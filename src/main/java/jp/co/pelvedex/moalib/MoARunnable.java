package jp.co.pelvedex.moalib;

/**
 * MoAActivity を受け取って実行し、結果を返す処理
 */
public abstract class MoARunnable {

	/**
	 * コンストラクタ
	 */
	public MoARunnable() {
	}
	
	/**
	 * 処理を実装する
	 * @param activity MoAActivity
	 * @return 返却値
	 */
	public abstract Object run(MoAActivity activity);
	
}
