package jp.co.pelvedex.moalib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * メインビュー
 */
public class MoAMainView extends FrameLayout {

	private static final boolean DEBUG = false;

	/**
	 * コンストラクタ (コードから生成される場合)
	 * @param context コンテキスト
	 */
	public MoAMainView(Context context) {
		super(context);
	}
	
	/**
	 * コンストラクタ (インフレータから呼び出される場合に使用)
	 * @param context コンテキスト
	 * @param attrs AttributeSet
	 */
	public MoAMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean mRequestStartMIDlet;
	private boolean mRequestResumeMIDlet;
	
	public void requestStartMIDlet() {
		mRequestStartMIDlet = true;
	}
	
	public void requestResumeMIDlet() {
		mRequestResumeMIDlet = true;
	}

	/**
	 * 新しく指定されたサイズを元にゲーム側の解像度を設定する
	 * @param w Current width of this view.
	 * @param h Current height of this view.
	 * @param oldw Old width of this view. 
	 * @param oldh Old height of this view.
	 */
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height is skipped, so the stored size stays the last non-zero one and a
		// pending start waits for a real layout.
		if(w != 0 && h != 0) {
            MoADisplayInfo.MAINVIEW_WIDTH = w;
            MoADisplayInfo.MAINVIEW_HEIGHT = h;
            
            // The start request is consumed on the first non-zero size, so the MIDlet is started
            // at most once per request.
            if (mRequestStartMIDlet) {
            	mRequestStartMIDlet = false;
            	
            	MoAActivity.getInstance().startMIDlet();
            }
		}
	}
	
    @Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		// Resume runs only once focus is gained after a request; focus changes without a request
		// do nothing.
		if (hasWindowFocus && mRequestResumeMIDlet) {
        	mRequestResumeMIDlet = false;
        	
			MoAActivity.getInstance().resumeMIDlet();
		}
	}
    
}
