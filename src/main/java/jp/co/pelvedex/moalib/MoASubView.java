/*
 * A RelativeLayout that holds two soft-key buttons and an on-screen input pad (arrow pad, number
 * pad or trackpad), turning touches into commands and key events for MoADisplayController.
 * InitSoftButton must run before the other soft-key methods; until then leftButton is null and
 * updateSoftButton and onLayout return at once. updateSoftButton puts a command list on the
 * buttons, and onClick either sends the tagged command or opens a list of the rest. setLayoutType
 * attaches pad controllers and a root-height listener that sizes the pad later. onLayout stores
 * the button bounds in static fields that checkIgnorePoint reads.
 */
package jp.co.pelvedex.moalib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import javax.microedition.lcdui.Command;

/** アットイズムUIのVIEW */
public class MoASubView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    public static final boolean DEBUG = false;

    /**
     * Both the right button's label and the marker onClick checks to choose between opening the
     * list dialog and sending a command.
     */
    private static final String MORE_BUTTON_LABEL = "more"; //$NON-NLS-1$

    /**
     * Layout type last passed to setLayoutType.
     */
    private int mLayoutType = 0;

    /**
     * The left button comes from this view's layout and the right one from the activity; both stay
     * null until InitSoftButton finds the left button.
     */
    protected Button leftButton;
    protected Button rightButton;

    /**
     * Button bounds relative to the main layout, written by onLayout and read by checkIgnorePoint.
     * Being static, they are shared by every instance, and the last layout pass wins.
     */
    private static int mRightButtonRight;
    private static int mRightButtonLeft;
    private static int mRightButtonBottom;
    private static int mRightButtonTop;
    private static int mLeftButtonRight;
    private static int mLeftButtonLeft;
    private static int mLeftButtonBottom;
    private static int mLeftButtonTop;

    /**
     * コンストラクタ
     */
    public MoASubView(Context context) {
        super(context);
    }

    public MoASubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoASubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ソフトキーボタンの初期化処理
     *
     */
    public void InitSoftButton() {
        // ソフトキーボタンの表示
        leftButton = (Button) findViewById(R.id.moalib_id_left_button);
        if (leftButton != null) {
            // The right button is fetched only when the left one exists.
            rightButton = (Button) MoAActivity.getInstance().getRight();

            // 左ボタン
            leftButton.setText(""); //$NON-NLS-1$
            // Each button gets both listeners: onTouch tracks the pressed-key bits and returns
            // false, so the click still reaches onClick.
            leftButton.setOnClickListener(this);
            leftButton.setOnTouchListener(this);
            leftButton.setFocusable(false);

            // 右ボタン
            rightButton.setText(""); //$NON-NLS-1$
            rightButton.setOnClickListener(this);
            rightButton.setOnTouchListener(this);
            rightButton.setFocusable(false);
        }
    }

    /**
     * ソフトキーボタンの更新表示
     *
     * @param cmds コマンドリスト
     */
    public void updateSoftButton(final ArrayList<Command> cmds) {
        // Returns quietly when InitSoftButton found no left button or no list is given.
        if ((leftButton == null) || (cmds == null)) {
            return;
        }

        try {
            // コマンド自体を操作しないようにコピーする
            @SuppressWarnings("unchecked")
            ArrayList<Command> comm = (ArrayList<Command>) cmds.clone();

            // Labels and tags start empty, so a button that gets no command is blank and sends nothing.
            String tmp_left = ""; //$NON-NLS-1$
            String tmp_right = ""; //$NON-NLS-1$
            leftButton.setTag(null);
            rightButton.setTag(null);
            // Cases by size: 0 leaves both blank; 1 fills only the left; 2 fills both, ordered by
            // priority; 3 or more put command 0 on the left and "more" on the right.
            final int cmd_count = comm.size();

            if (1 <= cmd_count) {
                tmp_left = comm.get(0).getLabel();
                leftButton.setTag(comm.get(0));
            }
            // With three or more commands the right button shows "more" and gets no tag; onClick
            // sees the label and opens the list instead.
            if (3 <= cmd_count) {
                tmp_right = MORE_BUTTON_LABEL;
            }

            if (2 == cmd_count) {
                tmp_right = comm.get(1).getLabel();
                rightButton.setTag(comm.get(1));

                // The command with the lower priority value goes left. For example, priorities 5
                // and 2 move command 1 to the left and command 0 to the right. No such ordering
                // happens with three or more commands.
                if (comm.get(0).getPriority() > comm.get(1).getPriority()) {
                    String item = tmp_left;
                    tmp_left = tmp_right;
                    tmp_right = item;
                    leftButton.setTag(comm.get(1));
                    rightButton.setTag(comm.get(0));
                }
            }
            // Labels are written only after every tag is set, so an exception before this point
            // leaves the old labels in place.
            leftButton.setText(tmp_left);
            rightButton.setText(tmp_right);
        } catch (Exception ex) {
            Log.v("MoALog", "softbutton ex:" + ex.toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void onClick(View v) {
        Button softButton = (Button) v;
        // The choice rests on the label text, not the tag, because the "more" button carries no
        // tag.
        if (softButton.getText().equals(MORE_BUTTON_LABEL)) {
            // ソフトキーのラベルが"more"の場合はCommandのリスト表示をおこなう
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MoAActivity.getInstance());
            alertBuilder.setTitle(MORE_BUTTON_LABEL);
            // Reads the controller's current command list at click time, not the list given to
            // updateSoftButton. Entry 0 is skipped because it is already on the left button; with
            // 4 commands the dialog lists commands 1 to 3.
            ArrayList<Command> commands = MoADisplayController.getCurrentCommands();
            final String[] list = new String[commands.size() - 1];
            for (int idx = 0; idx < list.length; ++idx) {
                list[idx] = commands.get(idx + 1).getLabel();
            }
            alertBuilder.setItems(list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The +1 maps a dialog row back to its command, so row 0 sends command 1.
                    MoADisplayController.sendCommandAction(
                        MoADisplayController.getCurrentCommands().get((which + 1)));
                }
            });
            alertBuilder.setCancelable(true);
            // Only the negative "Close" button gets text; cancelling the dialog also closes it
            // without sending.
            alertBuilder.setPositiveButton(null, null);
            alertBuilder.setNegativeButton("Close", null); //$NON-NLS-1$
            alertBuilder.setNeutralButton(null, null);

            // ダイアログを表示
            AlertDialog alert = alertBuilder.create();
            alert.show();
        } else {
            // A blank button has a null tag, and that null is passed on unchanged.
            Command command = (Command) softButton.getTag();
            MoADisplayController.sendCommandAction(command);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Down sets, and up or cancel clears, the key's bit in the shared pressed-key mask.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 左右ソフトキーのキーコード
            final int keyCode =
                (v == leftButton)
                    ? -21
                    : -22;
            // The +128 turns the negative key code into an array index: -21 gives 107 and -22
            // gives 106.
            MoADisplayController.mPressKeyBitMexa |= MoAKeyCode.mMexaKeyStateBit[keyCode + 128];

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            final int keyCode =
                (v == leftButton)
                    ? -21
                    : -22;
            MoADisplayController.mPressKeyBitMexa &= ~MoAKeyCode.mMexaKeyStateBit[keyCode + 128];
        }
        // Returning false leaves the event to the button's own handling, so clicks still fire.
        return false;
    }

    /** トラックパッドのイベントを処理する */
    class TrackPadGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down tells the detector the gesture is taken, so onTouchEvent
            // keeps it instead of falling back to super.
            return true;
        }
        @Override
        public void onShowPress(MotionEvent e) {
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 決定キー
            MoADisplayController.doneKeyEvent(MoAKeyCode.SELECT);
            return true;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls are consumed but send no key; only the fling at the end counts.
            return true;
        }
        @Override
        public void onLongPress(MotionEvent e) {
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // フリック方向を上下左右キーとして通知する
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    MoADisplayController.doneKeyEvent(MoAKeyCode.RIGHT);
                } else {
                    MoADisplayController.doneKeyEvent(MoAKeyCode.LEFT);
                }
            } else {
                if (velocityY > 0) {
                    MoADisplayController.doneKeyEvent(MoAKeyCode.DOWN);
                } else {
                    MoADisplayController.doneKeyEvent(MoAKeyCode.UP);
                }
            }
            return true;
        }
    }
    /**
     * Set only for the trackpad layouts; with any other layout it stays null and every touch goes
     * to the else branch.
     */
    private GestureDetector mDetector = null;
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = false;
        // When the detector handles the touch, the focus request and default handling are both
        // skipped.
        if ((mDetector != null) && mDetector.onTouchEvent(e)) {
            handled = true;
        } else {
            MoAActivity.getInstance().moaViewRequestFocus();
            handled = super.onTouchEvent(e);
        }
        return handled;
    }

    /**
     * アットイズムUIの初期化
     * @param layout レイアウトタイプ
     */
    void setLayoutType(final int layout) {
        mLayoutType = layout;
        final MoAActivity activity = MoAActivity.getInstance();
        // Each layout and its sample are handled the same way; other types are only recorded.
        switch (layout) {
        case MoAActivity.LAYOUT_TYPE_ARROW: // 通常通り
        case MoAActivity.LAYOUT_TYPE_ARROW_SAMPLE:
            final ImageView arrow = (ImageView)findViewById(R.id.moalib_id_arrow);
            View.OnTouchListener arrowController;
            // The activity setting chooses which controller drives the arrow image.
            if (activity.getEnable4Arrow()) {
            	arrowController = new MoA4ArrowController(getContext(), arrow);
            } else {
            	arrowController = new MoAArrowController(getContext(), arrow);
            }
            arrow.setOnTouchListener(arrowController);
            activity.setOnRootViewHeightListener(new MoAActivity.RootViewHeightListener() {
                public void onRootViewHeight(final int rootViewHeight) {
                	MoAActivity activity2 = MoAActivity.getInstance();
                	boolean isLand = false;
                    int orientation = MoASubView.this.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    	isLand = true;
                    }
                	
                	// サイズの自動調整
                	int size = 0;
                	if(!isLand){
	                	// In portrait, the pad gets the height left under the scaled screen. For
	                	// example, a root of 1200 with a scaled screen of 800 gives 400.
	                	size = (int)(rootViewHeight - (MoADisplayInfo.MIDP_DISPLAY_HEIGHT * activity2.getExpansionRate()));
                	}else{
                		// 横画面
                		size = (int)(activity2.getWindowManager().getDefaultDisplay().getWidth()-((float)(activity2.getVirtualScreenWidth())*activity2.getExpansionRate()));
                	}
                	int exSize = activity2.getExArrowHeight();
                	// A nonzero height set in the activity overrides the computed size.
                	if (0 != exSize) {
                	    size = exSize;
                	}
                	String s = activity2.getAdID();
                	// Without an ad ID no ad height is taken off.
                	if (!s.equals("")) { //$NON-NLS-1$
                    	size =  size-activity2.getAdHeight();
                	}
                	
                	if(!isLand){
	                	// The sub layout takes the size before the cap below, so only the arrow
	                	// gets the capped value.
	                	findViewById(R.id.moalib_id_sub_layout).getLayoutParams().height = size;
	                	Display d = activity2.getWindowManager().getDefaultDisplay();
	                	float rate = (float)d.getHeight()/(float)size;
	                	// If the display is less than 2.8 times the pad height, the pad is capped
	                	// at a third of the display. For example, height 1200 and size 500 give a
	                	// ratio of 2.4, so the size becomes 400.
	                	if(rate < 2.8f){
	                		size = (int)(d.getHeight()/3.0f);
	                	}
	                	findViewById(R.id.moalib_id_arrow).getLayoutParams().height = size;
	                	findViewById(R.id.moalib_id_arrow).getLayoutParams().width = size;
                	}else{
                		// Landscape uses two thirds of the side space: 300 becomes 200.
                		size= (int)(size*2d/3d);
                		RelativeLayout.LayoutParams rl = (LayoutParams) findViewById(R.id.moalib_id_arrow).getLayoutParams();
                		rl.width=size;
                		rl.height=size;
                	}
                    final Button rightEnter = (Button)MoAActivity.getInstance().getEnter();
                    if (null != rightEnter) {
                        rightEnter.setText("決定");
                        // The enter button sends SELECT press and release, and returns false so
                        // the button's own handling still runs.
                        rightEnter.setOnTouchListener(new View.OnTouchListener(){
                            @Override
                            public boolean onTouch(View v, MotionEvent m) {
                                if (m.getAction() == MotionEvent.ACTION_UP) {
                                    MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
                                } else if (m.getAction() == MotionEvent.ACTION_DOWN) {
                                    MoADisplayController.keyPressState(MoAKeyCode.SELECT);
                                }
                                return false;
                            }});
                        // In portrait only the height changes, to half the pad. In landscape, size
                        // 200 gives widths of 100 and an enter height of 153.
                        if(!isLand){
                    	rightEnter.getLayoutParams().height = size / 2;
	                    }else{
	                      rightEnter.setWidth(size/2);
	                      rightEnter.setHeight((int)(size/1.3));
	                      ((Button)MoAActivity.getInstance().getRight()).setWidth(size/2);
	                      ((Button)findViewById(R.id.moalib_id_left_button)).setWidth(size/2);
	                  }
                    }
                    
                    // The extra left button is optional; it is shown only when enabled and sends
                    // the STAR key.
                    if(activity2.getEnableLeftEnter()){
                        final Button leftEnter = (Button)MoAActivity.getInstance().getLeftEnter();
                        if (null != leftEnter) {
                        	leftEnter.setVisibility(View.VISIBLE);
                        	leftEnter.setHeight(size / 2);
                        	leftEnter.setWidth(size / 2);
                            leftEnter.setText("*");
                            leftEnter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            leftEnter.setOnTouchListener(new View.OnTouchListener(){
                                public boolean onTouch(View v, MotionEvent m) {
                                    if (m.getAction() == MotionEvent.ACTION_UP) {
                                        MoADisplayController.keyReleaseState(MoAKeyCode.STAR);
                                    } else if (m.getAction() == MotionEvent.ACTION_DOWN) {
                                        MoADisplayController.keyPressState(MoAKeyCode.STAR);
                                    }
                                    return false;
                                }});
                        }
                    }

                }
            });

            break;
        case MoAActivity.LAYOUT_TYPE_TRACKPAD:
        case MoAActivity.LAYOUT_TYPE_TRACKPAD_SAMPLE:
            // Only the detector is created here; no pad controllers and no height listener are set
            // for the trackpad layouts.
            mDetector = new GestureDetector(new TrackPadGestureListener());
            break;
        case MoAActivity.LAYOUT_TYPE_NUMARROW:
        case MoAActivity.LAYOUT_TYPE_NUMARROW_SAMPLE:
            final ImageView numarrow = (ImageView)findViewById(R.id.moalib_id_arrow);
            View.OnTouchListener numarrowController;
            if (activity.getEnable4Arrow()) {
            	numarrowController = new MoA4ArrowController(getContext(), numarrow);
            } else {
            	numarrowController = new MoAArrowController(getContext(), numarrow);
            }
            numarrow.setOnTouchListener(numarrowController);
            final ImageView numnum = (ImageView)findViewById(R.id.moalib_id_number);
            final MoANumController numnumController = new MoANumController(getContext(), numnum);
            numnum.setOnTouchListener(numnumController);

            final ImageView numother = (ImageView)findViewById(R.id.moalib_id_othernumber);
            if (null != numother) {
                // When disabled, the other-number pad is hidden and gets no controller.
                if (false == activity.getEnableOtherNum()) {
                    numother.setVisibility(View.GONE);
                } else {
                    final MoANumOtherController numotherController = new MoANumOtherController(getContext(), numother);
                    numother.setOnTouchListener(numotherController);
                }
            }

            activity.setOnRootViewHeightListener(new MoAActivity.RootViewHeightListener() {
                public void onRootViewHeight(final int rootViewHeight) {
                	MoAActivity activity2 = MoAActivity.getInstance();

                	boolean isLand = false;
                    int orientation = MoASubView.this.getResources().getConfiguration().orientation;
                    if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                    	isLand = true;
                    }
                    int size = 0;

                	if(!isLand){
	                	size = (int)(rootViewHeight - (MoADisplayInfo.MIDP_DISPLAY_HEIGHT * activity2.getExpansionRate()));
                	}else{
                		size = (int)(activity2.getWindowManager().getDefaultDisplay().getWidth()-((float)(activity2.getVirtualScreenWidth())*activity2.getExpansionRate()));
                	}
                	int exSize = activity2.getExArrowHeight();
                	if (0 != exSize) {
                	    size = exSize;
                	}
                	String s = activity2.getAdID();
                	if (!s.equals("")) { //$NON-NLS-1$
                    	size =  size-activity2.getAdHeight();
                	}
                	
                	if(!isLand){ // 縦画面
	                	findViewById(R.id.moalib_id_sub_layout).getLayoutParams().height = size;
	                	int viewWidth = activity2.getWindowManager().getDefaultDisplay().getWidth();
	                	if (activity2.getEnableOtherNum()) {
	                		// Integer division happens first. A 720-wide display gives 720/7=102,
	                		// times 3 is 306, for the arrow and number pads; the other-number pad
	                		// is 306 tall and 102 wide.
	                		viewWidth = (viewWidth / 7) * 3;
	                		findViewById(R.id.moalib_id_arrow).getLayoutParams().height = viewWidth;
	                		findViewById(R.id.moalib_id_arrow).getLayoutParams().width = viewWidth;
	                		findViewById(R.id.moalib_id_number).getLayoutParams().height = viewWidth;
	                		findViewById(R.id.moalib_id_number).getLayoutParams().width = viewWidth;
		                	findViewById(R.id.moalib_id_othernumber).getLayoutParams().height = viewWidth;
		                	findViewById(R.id.moalib_id_othernumber).getLayoutParams().width = viewWidth/3;
	                	} else {
		                	// Without the other-number pad, each pad gets about half the width:
		                	// 720 gives 360.
		                	viewWidth = (viewWidth / 6) * 3;
		                	// For this one APP value, only the number pad is sized, using the
		                	// computed height, and the arrow keeps its layout size.
		                	if(activity2.APP.equals("サンクチュアリ")){
		                		// サンクチュアリ用
		                		findViewById(R.id.moalib_id_number).getLayoutParams().height = size;
			                	findViewById(R.id.moalib_id_number).getLayoutParams().width = size;
		                	}else{
			                	findViewById(R.id.moalib_id_arrow).getLayoutParams().height = viewWidth;
			                	findViewById(R.id.moalib_id_arrow).getLayoutParams().width = viewWidth;
			                	findViewById(R.id.moalib_id_number).getLayoutParams().height = viewWidth;
			                	findViewById(R.id.moalib_id_number).getLayoutParams().width = viewWidth;
		                	}
	                	}
	                	
	                        final Button rightEnter = (Button)MoAActivity.getInstance().getEnter();
	                        if (null != rightEnter) {
	                            rightEnter.setText("決定");
	                            rightEnter.setOnTouchListener(new View.OnTouchListener(){
	                                @Override
	                                public boolean onTouch(View v, MotionEvent m) {
	                                    if (m.getAction() == MotionEvent.ACTION_UP) {
	                                        MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
	                                    } else if (m.getAction() == MotionEvent.ACTION_DOWN) {
	                                        MoADisplayController.keyPressState(MoAKeyCode.SELECT);
	                                    }
	                                    return false;
	                                }});
	                        	// In portrait, the enter button's height is half the computed
	                        	// size, not the width-based pad size.
	                        	rightEnter.getLayoutParams().height = size/2;
	                        }
                	}else{
                		// 横画面
                		activity2.getRight().setBackgroundResource(R.drawable.moalib_soft_btn_num_002);
                		size= (int)(size*2d/3d);
                		
                		// 2つ縦に並べても画面の高さに収まるよう制限する
                		if(size*2+48 > activity2.getWindowManager().getDefaultDisplay().getHeight()){
                			size = (activity2.getWindowManager().getDefaultDisplay().getHeight()-48)/2;
                		}
                		RelativeLayout.LayoutParams rl = (LayoutParams) findViewById(R.id.moalib_id_arrow).getLayoutParams();
                		rl.width=size;
                		rl.height=size;
                		findViewById(R.id.moalib_id_number).getLayoutParams().height = size;
                		findViewById(R.id.moalib_id_number).getLayoutParams().width = size;

                		final Button rightEnter = (Button)MoAActivity.getInstance().getEnter();
                		if (null != rightEnter) {
                			rightEnter.setText("決定");
                			rightEnter.setOnTouchListener(new View.OnTouchListener(){
                				@Override
                				public boolean onTouch(View v, MotionEvent m) {
                					if (m.getAction() == MotionEvent.ACTION_UP) {
                						MoADisplayController.keyReleaseState(MoAKeyCode.SELECT);
                					} else if (m.getAction() == MotionEvent.ACTION_DOWN) {
                						MoADisplayController.keyPressState(MoAKeyCode.SELECT);
                					}
                					return false;
                				}});
                			rightEnter.setWidth(size/2);
                			rightEnter.setHeight((int)(size/1.3));
                			((Button)MoAActivity.getInstance().getRight()).setWidth(size/2);
                			((Button)findViewById(R.id.moalib_id_left_button)).setWidth(size/2);
                		}
                	}
                }
            });

            break;
        }
    }

    /**
     * サイズ変更時コールバック関数
     *
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final View left = leftButton;
        if (null == left) {
            return;
        }
        ViewParent parent = getParent();
        View anchor = null;
        // Climbs to the topmost View ancestor so the main layout can be found anywhere in the
        // window's tree.
        while ((null != parent) && (parent instanceof View)) {
            anchor = (View)parent;
            parent = parent.getParent();
        }
        final View main = anchor.findViewById(R.id.moalib_id_main_layout);
        final View right = rightButton;
        final int[] xy0 = new int[2];
        final int[] xy1 = new int[2];
        final int[] xy2 = new int[2];
        // Subtracting the main layout's window origin makes the bounds relative to it. For
        // example, main at (0,100) and a 200x80 left button at (10,900) give 10, 800, 210, 880.
        main.getLocationInWindow(xy0);
        left.getLocationInWindow(xy1);
        right.getLocationInWindow(xy2);
        mLeftButtonLeft = xy1[0] - xy0[0];
        mLeftButtonTop = xy1[1] - xy0[1];
        mLeftButtonRight = mLeftButtonLeft + left.getWidth();
        mLeftButtonBottom = mLeftButtonTop + left.getHeight();
        mRightButtonLeft = xy2[0] - xy0[0];
        mRightButtonTop = xy2[1] - xy0[1];
        mRightButtonRight = mRightButtonLeft + right.getWidth();
        mRightButtonBottom = mRightButtonTop + right.getHeight();
    }

    /**
     * True when the point lies on either soft button, with edges counted as inside. Both buttons
     * are tested against the left button's top and bottom, so the check assumes they share one
     * row.
     */
    static boolean checkIgnorePoint(final int x, final int y) {
        if ((y < mLeftButtonTop) || (mLeftButtonBottom < y)) {
            return false;
        }
        if (((mLeftButtonLeft <= x) && (x <= mLeftButtonRight))
            || ((mRightButtonLeft <= x) && (x <= mRightButtonRight))) {
            return true;
        }
        return false;
    }
}
