/*
 * A vertical LinearLayout made for a Displayable, which calls the activity singleton's
 * onMainViewActivated once it has a size. mCreated becomes true on the first size change and stays
 * true, and after that each reattach to a window also calls back. The view's tag holds Integer 1
 * from the first sizing or a later reattach, and Integer 0 once detached.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import javax.microedition.lcdui.Displayable;

public class MoAFormView extends LinearLayout {
	private static final boolean DEBUG = false;
	private boolean mCreated = false;

    public MoAFormView(Context context) {
        super(context);
    }
    
    public MoAFormView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    public boolean isCreated() {
    	return mCreated;
    }
    
    /**
     * Takes its context from MoAActivity.getInstance(); the Displayable argument is not read.
     */
    public static MoAFormView createFormView(Displayable displayable) {
		MoAFormView ret = null;
		MoAActivity activity = MoAActivity.getInstance();
		MoAFormView form = new MoAFormView(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		ret = form;
    	return ret;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	MoAActivity activity = MoAActivity.getInstance();
    	// Every size change notifies the activity; only the first one also tags the view 1 and
    	// sets mCreated.
    	if( mCreated ) {
    		activity.onMainViewActivated();
    	} else {
        	setTag(new Integer(1));
    		mCreated = true;
    		activity.onMainViewActivated();
    	}
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
    	super.onWindowVisibilityChanged(visibility);
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// An attach before the first size change does nothing here, because onSizeChanged will tag
    	// and notify when the size arrives.
    	if( mCreated ) {
	    	setTag(new Integer(1));
	    	MoAActivity activity = MoAActivity.getInstance();
	    	activity.onMainViewActivated();
    	}
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Tag 0 marks the view as off-window until the next attach or size change sets it back to
    	// 1.
    	setTag(new Integer(0));
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    }
}
