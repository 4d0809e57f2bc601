/*
 * Turns touches on this view into virtual direction and select key states by splitting the main
 * view into a 3x3 grid, sending presses and releases to MoADisplayController. onSizeChanged builds
 * the nine static cell rectangles through init, and onTouchEvent looks up each touch point in
 * them. A down presses the keys of the touched cell, a move releases the keys outside the new cell
 * and presses its own, and an up or cancel releases all five keys. The mIsTouch flag links these
 * steps: it is set by a down, cleared by an up or cancel, and gates both moves and the
 * ignore-point check.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MoAAreaDirectionView extends View {
	public static final boolean DEBUG = false;
	/**
	 * The cells are static, so every instance shares them and whichever instance last changed size
	 * rebuilds them. They stay null until onSizeChanged has run once, and onTouchEvent reads them
	 * without a check, so the view must be laid out before touches arrive.
	 */
	private static Rect AREA_TAP;
	private static Rect AREA_DOWNLEFT;
	private static Rect AREA_DOWNRIGHT;
	private static Rect AREA_UPLEFT;
	private static Rect AREA_UPRIGHT;
	private static Rect AREA_UP;
	private static Rect AREA_DOWN;
	private static Rect AREA_LEFT;
	private static Rect AREA_RIGHT;
	/**
	 * True from a down until an up or cancel; while it is false, moves are not consumed and points
	 * accepted by MoASubView.checkIgnorePoint are passed on.
	 */
	private boolean mIsTouch=false;

	public MoAAreaDirectionView(Context context) {
		super(context);
	}

	public MoAAreaDirectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoAAreaDirectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is sized from MoADisplayInfo's main view size, not from w and h, so it matches
		// this view's bounds only when the two agree.
		init();
	}

    // Splits the main view into a 3x3 grid of touch areas
    private void init() {
        int width = MoADisplayInfo.MAINVIEW_WIDTH;
        int height = MoADisplayInfo.MAINVIEW_HEIGHT;
        // Integer division can leave a strip uncovered: with a width of 481 and a height of 800,
        // wd is 160 and hd is 266, so wd3 is 480 and hd3 is 798. Column 480 and rows 798 to 799
        // then lie outside every cell. Below 3 pixels wd or hd is 0, every cell is empty, and no
        // point is inside any cell.
        int wd = width/3;
        int hd = height/3;
        int wd2 = wd*2;
        int hd2 = hd*2;
        int wd3 = wd*3;
        int hd3 = hd*3;
        
        // Rect.contains includes the left and top edges but not the right and bottom ones, so
        // cells that share an edge never both contain a point. The order of the contains checks in
        // onTouchEvent therefore never changes which cell is picked.
        AREA_UP = new Rect(wd, 0, wd2, hd);
        AREA_LEFT = new Rect(0, hd, wd, hd2);
        AREA_RIGHT = new Rect(wd2, hd, wd3, hd2);
        AREA_DOWN = new Rect(wd, hd2, wd2, hd3);
        AREA_TAP = new Rect(wd, hd, wd2, hd2);
        
        AREA_UPLEFT = new Rect(0, 0, wd, hd);
        AREA_UPRIGHT = new Rect(wd2, 0, wd3, hd);
        AREA_DOWNLEFT = new Rect(0, hd2, wd, hd3);
        AREA_DOWNRIGHT = new Rect(wd2, hd2, wd3, hd3);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only handles input for the surface view type; any other type passes the event on unhandled.
		if (MoAActivity.getInstance().getViewType()!=MoAActivity.VIEWTYPE_SURFACE) {
			return false;
		}
        // The check runs only before a touch has begun, so a gesture that starts in the grid is
        // still handled when it crosses an ignored point. A down refused here returns false, and
        // Android then sends this view no more events from that gesture.
        if(!mIsTouch &&  MoASubView.checkIgnorePoint((int)event.getX(), (int)event.getY())){
            return false;
        }
        else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            // Releases every key the grid can press, whichever cell the finger lifts in or the
            // touch is cancelled, so no key stays stuck down.
            MoADisplayController.keyReleaseState(MoAKeyCode.UP);
            MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
            MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
            MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
            MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
            this.mIsTouch=false;
        }
        
        else if(event.getAction() == MotionEvent.ACTION_DOWN){
            
            // Set before the cell lookup, so a down outside every cell still starts a touch and a
            // later move into a cell presses that cell's keys.
            this.mIsTouch=true;
            int x = (int)event.getX();
            int y = (int)event.getY();
            // Each edge cell presses one direction, each corner presses its two directions, and
            // the centre presses SELECT.
            if(AREA_UP.contains(x, y)) {
                MoADisplayController.keyPressState(MoAKeyCode.UP);
            }
            else if(AREA_LEFT.contains(x, y)) {
                MoADisplayController.keyPressState(MoAKeyCode.LEFT);
            }
            else if(AREA_RIGHT.contains(x, y)) {
                MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
            }
            else if(AREA_DOWN.contains(x, y)) {
                MoADisplayController.keyPressState(MoAKeyCode.DOWN);
            }
            else if(AREA_UPLEFT.contains(x, y)) {
            	MoADisplayController.keyPressState(MoAKeyCode.UP);
            	MoADisplayController.keyPressState(MoAKeyCode.LEFT);
            }
            else if(AREA_UPRIGHT.contains(x, y)) {
            	MoADisplayController.keyPressState(MoAKeyCode.UP);
            	MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
            }
            else if(AREA_DOWNLEFT.contains(x, y)) {
            	MoADisplayController.keyPressState(MoAKeyCode.DOWN);
            	MoADisplayController.keyPressState(MoAKeyCode.LEFT);
            }
            else if(AREA_DOWNRIGHT.contains(x, y)) {
            	MoADisplayController.keyPressState(MoAKeyCode.DOWN);
            	MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
            }
            else if(AREA_TAP.contains(x, y)) {
                MoADisplayController.keyPressState(MoAKeyCode.SELECT);
            }
        }
        
        else if(event.getAction() == MotionEvent.ACTION_MOVE){
            
            // A move with no recorded down, such as after a refused ignore point or a cancel, is
            // passed on without changing any key.
            if(!this.mIsTouch){
                return false;
            }
            int x = (int)event.getX();
            int y = (int)event.getY();
            // Each branch releases only the keys the new cell does not use, then presses its own.
            // For example, sliding from the upper-left cell into the up cell releases LEFT while
            // UP stays pressed. A move outside every cell matches no branch, so the keys already
            // held stay down until up or cancel.
            if(AREA_UP.contains(x, y)) {
                MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
                MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
                MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
                MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
                MoADisplayController.keyPressState(MoAKeyCode.UP);
            }
            else if(AREA_LEFT.contains(x, y)) {
                MoADisplayController.keyReleaseState(MoAKeyCode.UP);
                MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
                MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
                MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
                MoADisplayController.keyPressState(MoAKeyCode.LEFT);
            }
            else if(AREA_RIGHT.contains(x, y)) {
                MoADisplayController.keyReleaseState(MoAKeyCode.UP);
                MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
                MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
                MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
                MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
            }
            else if(AREA_DOWN.contains(x, y)) {
                MoADisplayController.keyReleaseState(MoAKeyCode.UP);
                MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
                MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
                MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
                MoADisplayController.keyPressState(MoAKeyCode.DOWN);
            }
            else if(AREA_UPLEFT.contains(x, y)) {
            	// A corner does not release either of its own two directions, so moving from an
            	// edge cell into the next corner keeps that edge's key pressed and adds the second
            	// one.
            	MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
            	MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
            	MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
            	
                MoADisplayController.keyPressState(MoAKeyCode.UP);
                MoADisplayController.keyPressState(MoAKeyCode.LEFT);
            }
            else if(AREA_UPRIGHT.contains(x, y)) {
            	MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
            	MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
            	MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
            	
                MoADisplayController.keyPressState(MoAKeyCode.UP);
                MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
            }
            else if(AREA_DOWNLEFT.contains(x, y)) {
            	MoADisplayController.keyReleaseState(MoAKeyCode.UP);
            	MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
            	MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
            	
                MoADisplayController.keyPressState(MoAKeyCode.DOWN);
                MoADisplayController.keyPressState(MoAKeyCode.LEFT);
            }
            else if(AREA_DOWNRIGHT.contains(x, y)) {
            	MoADisplayController.keyReleaseState(MoAKeyCode.UP);
            	MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
            	MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
            	
                MoADisplayController.keyPressState(MoAKeyCode.DOWN);
                MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
            }
            
            else if(AREA_TAP.contains(x, y)) {
                // The centre releases all four directions, so leaving any edge or corner for the
                // middle leaves only SELECT pressed.
                MoADisplayController.keyReleaseState(MoAKeyCode.UP);
                MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
                MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
                MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
                MoADisplayController.keyPressState(MoAKeyCode.SELECT);
            }
        }
        else{
            // Actions other than down, move, up and cancel are not consumed and release no keys.
            return false;
        }
        // Reached for down, move, up and cancel, including a down outside every area, which is
        // still consumed.
        return true;
	}
	
}
