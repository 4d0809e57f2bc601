/*
 * Supplies library views in place of ordinary widgets while LayoutInflater builds a layout. For
 * each tag, onCreateView reads the android:id resource value; for a few library ids it returns a
 * supplied or library view, and for all other tags it returns null so the inflater builds the view
 * itself. The sub-layout view is kept after its first creation and returned on later inflations,
 * and the controller's class follows the layout type given to the constructor.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class MoALayoutFactory implements LayoutInflater.Factory {

	private View mMainAttachedView;
	private View mSubLayout;
	private int mLayoutType;
	private View mOriginalLayoutForSample;
	
	public MoALayoutFactory(int layoutType, View mainAttachedView) {
		mLayoutType = layoutType;
		mMainAttachedView = mainAttachedView;
	}
	
	/**
	 * Must be set before inflation for the root-layout tag to be replaced.
	 */
	public void setOriginalLayoutForSample(View originalLayout) {
		mOriginalLayoutForSample = originalLayout;
	}
	
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = null;
		
		String namespace = "http://schemas.android.com/apk/res/android"; 
		// Tags without an android:id resource reference give 0, matching none of the library ids.
		int resId = attrs.getAttributeResourceValue(namespace, "id", 0);
		
		if( resId == R.id.moalib_id_root_layout ) {
			if( mOriginalLayoutForSample != null ) {
				view = mOriginalLayoutForSample;
			}
		}
		else if( resId == R.id.moalib_id_main_layout ) {
			view = new MoAMainView(context, attrs);
			if( mMainAttachedView != null ) {
				MoAMainView mainView = (MoAMainView) view;
				mainView.addView(mMainAttachedView);
			}
		}
		else if( resId == R.id.moalib_id_sub_layout ) {
			if( mSubLayout == null ) {				
				if(name.equals("RelativeLayout") ){
					view = new MoASubView(context,attrs);
					mSubLayout = view;
				}
			}
			else {
				view = mSubLayout;
			}			
		}
		else if( resId == R.id.moalib_id_controller ) {
			if( mLayoutType == MoAActivity.LAYOUT_TYPE_CS ) {
				view = new MoAStickView(context, attrs);
			}
			else if( mLayoutType == MoAActivity.LAYOUT_TYPE_ALPHACS ) {
				view = new MoAAlphaStickView(context, attrs);
			}
			else if( mLayoutType == MoAActivity.LAYOUT_TYPE_DIRECTIONMOVE ) {
				view = new MoADirectionMoveView(context, attrs);
			}
			else if( mLayoutType == MoAActivity.LAYOUT_TYPE_DIRECTIONMOVE2 ) {
				view = new MoADirectionMoveView2(context, attrs);
			}
			else if( mLayoutType == MoAActivity.LAYOUT_TYPE_AREADIRECTION ) {
				view = new MoAAreaDirectionView(context, attrs);
			}
		}
		else if( resId == R.id.moalib_id_slidingdrawer ) {
			view = new MoASlidingDrawer(context, attrs);
		}
		
		return view;
	}
}
