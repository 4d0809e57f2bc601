/*
 * Hosts a MIDP application inside one Android activity. It sets up the emulated platform, builds
 * the screen from layout resources chosen by a layout type code, and forwards lifecycle, key and
 * menu events to the MIDlet runtime. onCreate first checks the orientation. initializeMoALib then
 * either runs first-launch setup (system properties, key maps, display metrics, the
 * onApplicationConfig hook, the JAD and the record store) or restores fields from a Bundle, and
 * afterwards inflates the layout. The MIDlet is paused in onPause and resumed in onResume, or
 * later through onMainViewActivated when the screen is locked or the view is not yet active.
 * setDisplayable swaps the visible view and can hold back the completion signal until the new view
 * reports in; a static instance plus a UI Handler and a synchronization handler let other threads
 * run work on the UI thread.
 */
package jp.co.pelvedex.moalib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreDatabase;

/**
 * Subclasses must supply createMIDlet and getJadFile. Setters read by calcDeadSpace or
 * createLayout only take effect if called before initializeMoALib reaches them, for example from
 * onApplicationConfig.
 */
public abstract class MoAActivity extends Activity
{
	/**
	 * Saved under the key "APP". It is restored with no default, so a Bundle without that key
	 * leaves it null.
	 */
	public String APP = "";
	
	public static final boolean DEBUG	= false;
	
	/**
	 * Set by startMIDlet or by the restore path. When true, createLayout reattaches the current
	 * view instead of asking the main view to start the MIDlet, and onResume resumes the MIDlet.
	 */
	public boolean	mAppStarted = false;
	/**
	 * Set only by finishApp. While true, onSaveInstanceState saves nothing and onDestroy kills the
	 * process.
	 */
	public boolean	mAppFinish	= false;
	
	private boolean		mRegisteredSensor;
	private SensorManager mSensorManager;
	private SensorEventListener mSensorListener;

    /**
     * Reassigned in every onCreate, so it points at the most recently created activity; vibrate
     * and the finish dialog read it.
     */
    protected static MoAActivity s_instance;
    public static MoAActivity getInstance () { return s_instance; }

    public static MoADisplayConfig mCurrentDisplayConfig = new MoADisplayConfig();


////////////////////////////////////////////////////
/// GUIを生成

    /* 縦向きのレイアウト（カーソルキー） */
	protected static final int LAYOUT_TYPE_NONE				        	= 0x000000;
    protected static final int LAYOUT_TYPE_ARROW						= 0x000001;

    /* 縦向きのレイアウト（ソフトキー） */
    protected static final int LAYOUT_TYPE_CS					    	= 0x000002;
    /**
     * The low byte selects the base layout and bit 0x100 marks the sample variant, so this value
     * is 0x100 | 0x002. createLayout strips the flag with the mask before choosing resources.
     */
    protected static final int LAYOUT_TYPE_CS_SAMPLE					= 0x000102;

    /* 縦向きのレイアウト（トラックパッド） */
    protected static final int LAYOUT_TYPE_TRACKPAD						= 0x000003;
 
    /* アルファベットカーソルキー用 */
    protected static final int LAYOUT_TYPE_ALPHACS	                    = 0x000004;

    /* 十字ボタン用 */
    protected static final int LAYOUT_TYPE_DIRECTIONMOVE                = 0x000005;

    /* 十字ボタン用(12キー縮小版) */
    protected static final int LAYOUT_TYPE_DIRECTIONMOVE2               = 0x000006;

    /*エリア連動(カーソルキー) */
    protected static final int LAYOUT_TYPE_AREADIRECTION               = 0x000007;

    /*縦向きのレイアウト（カーソルキー 左下） */
    protected static final int LAYOUT_TYPE_NUMARROW				        = 0x000008;

    /* GUIレイアウト上でサンプル表示のみ */
    protected static final int LAYOUT_TYPE_FLAG_SAMPLE                  = 0x000100;
    /**
     * Equals the bare sample flag, because the NONE base type is zero.
     */
    protected static final int LAYOUT_TYPE_NONE_SAMPLE                  = 0x000100;
    protected static final int LAYOUT_TYPE_ARROW_SAMPLE					= 0x000101;
    protected static final int LAYOUT_TYPE_TRACKPAD_SAMPLE			    = 0x000103;
    protected static final int LAYOUT_TYPE_ALPHACS_SAMPLE				= 0x000104;
    protected static final int LAYOUT_TYPE_DIRECTIONMOVE_SAMPLE	        = 0x000105;
    protected static final int LAYOUT_TYPE_DIRECTIONMOVE2_SAMPLE	    = 0x000106;
    protected static final int LAYOUT_TYPE_AREADIRECTION_SAMPLE	        = 0x000107;
    protected static final int LAYOUT_TYPE_NUMARROW_SAMPLE				= 0x000108;

    /** レイアウト種別マスク  **/
    protected static final int LAYOUT_TYPE_FLAG_MASK                    = 0x00ff00;

	/**
	 * Read through getLayoutType by createLayout, and saved and restored with the state.
	 */
	protected int	mLayoutType	        = LAYOUT_TYPE_NONE;
    /**
     * Only stored, saved, restored and returned by its accessors within this class.
     */
    private int     mExArrowHeight = 0;
    /**
     * Pixel height derived by calcDeadSpace from the percentage. It becomes the sub view's minimum
     * height when soft keys are shown on screen.
     */
    protected int   mDeadSpaceHeight    = 0;
    /**
     * A value of 1 means no scaling. getDisplayConfig uses any other value to compute a centering
     * offset.
     */
    protected float mExpansionRate      = 1;
	/**
	 * Zero means "use the main view size"; startMIDlet and getDisplayConfig both apply that
	 * fallback. The same holds for the height below.
	 */
	protected int	mVirtualScreenWidth	= 0;
    protected int   mVirtualScreenHeight = 0;
    /**
     * Changed only through setDeadSpaceHeightPercent, which accepts 0 to 50.
     */
    protected int   mDeadSpaceHeightPercent = 0;        //タッチの不感地帯用
    /**
     * Handed to MoASensorEventListener whenever that listener is first created.
     */
    protected float mOrientationSensorAngle = 15.0f;

	private boolean mEnableOrientationSensor = false;
	private boolean	mSoftkeyInMenu		= false;
	private boolean	mSlideSubArea		= false;
     /**
      * Zero leaves the root layout background as inflated. Any other value is applied as a
      * background resource id.
      */
     private int      mBackground         = 0; //off
    private int      mSubBackground     = 0;     //独自ボタン用
    /**
     * Only saved and restored with the state in the shown code.
     */
    private int      mMIDPBackgroundColor   = 0xff000000;

    //タッチ用
    private boolean    mEnableTouchLayer   = false;

    //ダブルバッファエミュ用
    public boolean mDoubleBufferEmulate = false;

    //Arrow Center ON
    private boolean  mEnableArrowCenter = false;

    //4方向カーソル
    private boolean    mEnable4Arrow       = false;

    //数字キー以外も活性化
    private boolean    mEnableOtherNum    = true;

    //左エンター ON
    private boolean    mEnableLeftEnter    = false;

    //MOA始動時にフレーズの同期取得を行う
    private boolean    mEnableSyncPhrase   = true;

    //フレーズの再接続が必要(force_restart)
    private boolean    mEnablePhraseResumeRestart   = false;
    
    //サウンドの２重再生を行う
    private boolean    mDoubleBufferSupport   = false;
    
    //InputStreamのavailable対応
    private boolean    mInputStreamAvailableSupport   = false;
    
    //アプリ共通指定用　振り分け未
    private boolean    mAssetsRead   = false;
    
    /**
     * These phrase settings are static, so they outlast an activity instance within the process,
     * and saveState does not write them to the Bundle.
     */
    private static boolean mPhraseAssetTranseUrl = false;
    private static boolean mPhraseAssetTranseData = false;
    private static String[] mPhraseAssetTranseDataList = null;
    
    /**
     * Set together with the height by setAdInfo, and saved and restored with the state.
     */
    private String     mAdID       = "";
    private int        mAdHeight   = 0;
    
//　コンストラクタ
	public MoAActivity()
    {
    }

	/**
	 * s_instance is assigned before anything else, so code running during setup can reach the
	 * activity. When the requested orientation does not match the current one, library setup and
	 * layout are skipped and only saved fields are restored; onResume then does nothing either.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        s_instance = this;

        checkConfiguration();

        //MIDletが取得できなければ、保存状態は使わない
        if(MIDlet.getMIDlet() == null){
            // Dropping the Bundle sends initializeMoALib down the first-launch path, so
            // configuration is reloaded and createLayout requests a fresh MIDlet start.
            savedInstanceState = null;
        }
        
        if(! mIllegalOrientation){
            initializeMoALib(savedInstanceState);
        } else {
	        if (savedInstanceState != null){
	            restoreState(savedInstanceState);
	        }
        }
	}

	/**
	 * Views are detached from the main container before the superclass runs. When finishApp caused
	 * the finish, the whole process is then killed, which also clears static state such as
	 * s_instance and the phrase settings.
	 */
	@Override
	protected void onDestroy()
	{
        if( mMainView != null ){
            mMainView.removeAllViews();
        }

		super.onDestroy();
        
        if (mAppFinish) {
			android.os.Process.killProcess(android.os.Process.myPid());
            Log.v("CVT", "killProcess()");
        }
	}

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

	/**
	 * The MIDlet is paused before the superclass call. mActivityRunning is cleared last, so
	 * onMainViewActivated ignores view activations until onResume sets the flag again.
	 */
	@Override
	protected void onPause(){
		pauseMIDlet();
		super.onPause();
		mActivityRunning = false;
	}

	@Override
	protected void onResume(){
		// When the orientation is illegal, mActivityRunning stays false and nothing is resumed. On
		// first launch mAppStarted is still false, so the MIDlet waits for its start request
		// instead of being resumed.
		super.onResume();
        if ( ! mIllegalOrientation){
            mActivityRunning = true;
            if (mAppStarted){
                // If the keyguard is up, resuming now would run the MIDlet behind the lock screen,
                // so the request is handed to the main view instead.
                KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                boolean isDisplayLocked = km.inKeyguardRestrictedInputMode();
                if(isDisplayLocked){
                    //画面ロック中なので、resumeMIDletは画面復帰後まで遅延する
                    mMainView.requestResumeMIDlet();
                } else {
                    resumeMIDlet();
                }
            }
        }
	}

    /**
     * Lock object shared with MoASynchronizationHandler. It is created together with the handler
     * and thread fields in initializeMoALib.
     */
    private Object mUILock;
    protected Handler mUIHandler;
    private MoASynchronizationHandler mUISyncHandler;
    /**
     * The thread that ran initializeMoALib, that is onCreate's thread. post compares the caller
     * against it to decide whether to run a task inline.
     */
    private Thread mUiThread;

    /**
     * Container found in the inflated layout. setMainView replaces all of its children with the
     * current view.
     */
    private MoAMainView		mMainView;
    private MoASubView		mSubView;
    /**
     * The view currently shown in mMainView. setDisplayable compares it by identity to skip
     * reattaching, and resumeMIDlet reads its tag for VIEWSTATE_ACTIVE.
     */
    private View			mMainAttachedView;
    private MoACanvasView	mCanvasView;
    private SlidingDrawer	mSlidingDrawer;
	

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	// In soft-key menu mode the menu holds exactly two items, with ids 0 and 1 in group 0 and
    	// order 0. Their titles come from updateSoftButton, which changes them only while the
    	// MIDlet is active.
    	if (mSoftkeyInMenu)
    	{
    		menu.clear();
    		mSoftKeyMenu1 = menu.add(MENU_ID_0, MENU_ID_0, MENU_ID_0, null);
    		mSoftKeyMenu2 = menu.add(MENU_ID_0, MENU_ID_1, MENU_ID_0, null);
        	updateSoftButton();
    	}

    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	if (mSoftkeyInMenu)
    	{
    		// Returning false when there are no commands keeps the menu from opening. Outside
    		// soft-key menu mode the method always returns true.
    		ArrayList<Command> commands = MoADisplayController.getCurrentCommands();
    		if (commands == null || commands.size() ==0) return false;
    	}
    	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean ret = false;

    	if (mSoftkeyInMenu)
    	{
    		// Commands are matched by label text, not by position. If several share a label the
    		// last one wins; if none matches, nothing is sent but the selection still counts as
    		// handled.
    		ArrayList<Command> commands = MoADisplayController.getCurrentCommands();

	    	switch (item.getItemId())
	    	{
	    	case MENU_ID_0:
	    	case MENU_ID_1:
	    		Command command = null;
	    		for (Command cmd : commands)
	    		{
	    			if (cmd.getLabel().equals(item.getTitle()))
	    			{
	    				command = cmd;
	    			}
	    		}
	    		if (command != null)
	    		{
		    		MoADisplayController.sendCommandAction(command);
	    		}
	    		ret = true;
	    		break;

			default:
				ret = super.onOptionsItemSelected(item);
				break;
	    	}
    	}else{
	    	switch (item.getItemId())
	    	{
			// Outside soft-key menu mode, only id 4 is handled here; it finishes the app the same
			// way the back-key dialog's OK button does.
			case MENU_ID_4:
				finishApp();
	    		ret = true;
	    		break;
				
			default:
				ret = super.onOptionsItemSelected(item);
				break;
	    	}
    	}
    	return ret;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        // A true result means the key was consumed. Back key presses never reach the superclass,
        // so the platform's default back action does not run. In form view false is returned and
        // the key is left unhandled.
        boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
	        if (mViewType == VIEWTYPE_FORM)
	        {
	        	ret = false;
	        }
		}
		else
		{
	        // Volume keys go to the superclass, so the system adjusts the music stream selected in
	        // initializeMoALib.
	        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
	        	keyCode == KeyEvent.KEYCODE_VOLUME_UP)
	        {
	        	ret = super.onKeyDown(keyCode, event);
	        }
	        else {
	            int midpKeyCode = MoAKeyCode.convertAndroidToMidpKeyCode(keyCode);
	            // An Android key that has no MIDP mapping is passed on to the platform.
	            if (midpKeyCode != MoAKeyCode.IGNORE_KEY)
	            {
	                MoADisplayController.sendKeyPressed(midpKeyCode);
	            }
	            else
	            {
		        	ret = super.onKeyDown(keyCode, event);
	            }
	        }
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
    	// Mirrors onKeyDown, so every MIDP press sent there gets a matching release here.
    	// Releasing back outside a form opens the finish confirmation instead of closing the
    	// activity.
    	boolean ret = true;
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
	        if (mViewType == VIEWTYPE_FORM)
	        {
	        	ret = false;
	        }
	        else
	        {
				showConfirmFinishDialog();
	        }
    	}
    	else{
	        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
	        	keyCode == KeyEvent.KEYCODE_VOLUME_UP)
	        {
	        	ret = super.onKeyUp(keyCode, event);
	        }
	        else {
	            int midpKeyCode = MoAKeyCode.convertAndroidToMidpKeyCode(keyCode);
	            if (midpKeyCode != MoAKeyCode.IGNORE_KEY)
	            {
	                MoADisplayController.sendKeyReleased(midpKeyCode);
	            }
	            else
	            {
		        	ret = super.onKeyUp(keyCode, event);
	            }
	        }
    	}
    	return ret;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
    	// During finishApp neither the superclass nor saveState runs, so no state is saved for a
    	// later restore.
    	if (! mAppFinish)
    	{
	        super.onSaveInstanceState(outState);
	        saveState(outState);
    	}
    }

    /**
     * Set only by checkConfiguration during onCreate. It is never cleared within this class.
     */
    private boolean mIllegalOrientation = false;
    boolean isIllegalOrientation()
    {
    	return mIllegalOrientation;
    }
    private void initializeMoALib(Bundle savedInstanceState){
    	// 200 * 1024 = 204800, passed to the RecordStoreDatabase constructor on first launch only.
    	final int MOALIB_RECORDSTORE_DEFAULT_SIZE = 200*1024;

        // A Handler created here binds to the looper of the calling thread, which is the thread
        // running onCreate.
        mUIHandler = new Handler();

        if (savedInstanceState == null)
        {
    		// MIDP code can read these values through System.getProperty. They are set only on the
    		// first-launch path.
    		System.setProperty("microedition.platform"		, "MIDP-2.1"); 
    		System.setProperty("microedition.encoding"		, "ISO8859-1");
    		System.setProperty("microedition.configuration"	, "CLDC-1.1");
    		System.setProperty("microedition.profiles"		, "Android");
    		System.setProperty("Platform"					, "Android");

        	// Paired with the volume-key pass-through in onKeyDown and onKeyUp.
        	setVolumeControlStream(AudioManager.STREAM_MUSIC);

            MoAKeyCode.initKeyStateBit();
            MoAKeyCode.initKeyAssigne(getResources());

            MoADisplayInfo.initialize(this);

    		// Display info is initialized first, so the hook receives densityDpi. Settings the
    		// hook changes are in place before calcDeadSpace and createLayout read them below.
    		onApplicationConfig(MoADisplayInfo.mDisplayMetrics.densityDpi);
    		
    		//未設定ならデフォルトのフォーム設定を使う
            if (mDefaultFormConfig == null)
            {
    	    	mDefaultFormConfig = new MoAFormConfig();
            }

            // Jadファイルの読み込み
            MoAJad.initialize(this);
            
            //RecordStoreDatabaseをここでnewしておく
            new RecordStoreDatabase(this, MOALIB_RECORDSTORE_DEFAULT_SIZE);
        }
    	else
        {
    		// The restore path marks the app as started, so createLayout reattaches the current
    		// displayable's view rather than requesting a new start.
    		restoreState(savedInstanceState);

        	mAppStarted = true;
        }

    	mUiThread = Thread.currentThread();
    	mUILock = new Object();
        mUISyncHandler = new MoASynchronizationHandler(this, mUiThread, mUIHandler, mUILock);
       
        // Must run before createLayout, which uses mDeadSpaceHeight as the sub view's minimum
        // height.
        calcDeadSpace();      	

    	setContentView(createLayout());

    	// Only the first orientation sensor in the list is registered, at the fastest rate.
    	// mRegisteredSensor records whether registration succeeded, so pauseMIDlet unregisters
    	// only in that case.
    	if (mEnableOrientationSensor)
    	{
    		//センサーのチェック
    		mRegisteredSensor = false;
    		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    		List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
    		
    		if (mSensorListener == null)
    		{
    			mSensorListener = new MoASensorEventListener(this, mOrientationSensorAngle);
    		}

    		if (sensors.size() > 0)
    		{
    			Sensor sensor = sensors.get(0);
    	        mRegisteredSensor = mSensorManager.registerListener(mSensorListener, sensor,
    	                SensorManager.SENSOR_DELAY_FASTEST);
    		}
    	}

    }

    private void checkConfiguration(){
    	/**
    	 * 起動時のオリエンテーションチェック
    	 */

		Configuration orientation = getResources().getConfiguration();
		// Compares the requested orientation with the actual one; for example, a portrait request
		// while the configuration reports landscape is flagged. Since && binds tighter than ||,
		// the test is two request/actual pairs joined by or, and any other requested value is
		// never flagged.
		int nowOrientation = orientation.orientation ;
		int optionOrientation = getRequestedOrientation() ;
    	//チェックする値は2つ
    	//ここに来る時点でのリクエスト値と、現在の値
    	// リクエスト値を見て現在が合っていなければ、不正なオリエンテーションとする
    	if( ((optionOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)   && 
    		 (nowOrientation    != Configuration.ORIENTATION_PORTRAIT)) ||
    		 (optionOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) && 
    		 (nowOrientation    != Configuration.ORIENTATION_LANDSCAPE)){

    		mIllegalOrientation = true;
    	}
    }
    
    /**
     * Every key written here is read back by restoreState under the same name, so renaming a key
     * on one side loses that field.
     */
    private void saveState(Bundle bundle)
    {
		bundle.putInt("ViewType", mViewType);
        bundle.putInt("LayoutType", mLayoutType);
        bundle.putInt("DeadSpaceHeight", mDeadSpaceHeight);
        bundle.putFloat("ExpansionRate", mExpansionRate);
        bundle.putInt("VirtualScreenWidth", mVirtualScreenWidth);
        bundle.putInt("VirtualScreenHeight", mVirtualScreenHeight);
        bundle.putInt ("DeadSpaceHeightPercent" , mDeadSpaceHeightPercent);
        bundle.putFloat("OrientationSensorAngle", mOrientationSensorAngle);
        bundle.putBoolean("EnableOrientationSensor", mEnableOrientationSensor);
        bundle.putBoolean("SoftkeyInMenu", mSoftkeyInMenu);
        bundle.putBoolean("SlideSubArea", mSlideSubArea);
        bundle.putInt("Background", mBackground);
        bundle.putInt("MIDPBackgroundColor", mMIDPBackgroundColor);
        bundle.putBoolean ("mEnableArrowCenter", mEnableArrowCenter);
        bundle.putBoolean ("mEnable4Arrow", mEnable4Arrow);
        bundle.putBoolean ("mEnableOtherNum", mEnableOtherNum);
        bundle.putBoolean ("mEnableLeftEnter", mEnableLeftEnter);
        bundle.putBoolean ("mEnableSyncPhrase", mEnableSyncPhrase);
        bundle.putBoolean ("mEnablePhraseResumeRestart", mEnablePhraseResumeRestart);
        bundle.putBoolean ("mInputStreamAvailableSupport", mInputStreamAvailableSupport);
        bundle.putBoolean ("mDoubleBufferEmulate", mDoubleBufferEmulate);
        bundle.putBoolean ("mDoubleBufferSupport", mDoubleBufferSupport);
        bundle.putBoolean ("mAssetsRead", mAssetsRead);
        bundle.putInt ("mExArrowHeight", mExArrowHeight);
        bundle.putString ("APP", APP);
        bundle.putBoolean ("mEnableTouchLayer", mEnableTouchLayer);
        bundle.putInt ("mSubBackground", mSubBackground);
        bundle.putString ("mAdID", mAdID);
        bundle.putInt ("mAdHeight", mAdHeight);
    }

    private void restoreState(Bundle bundle)
    {
    	// Missing keys fall back to the current field values, except view and layout type, which
    	// fall back to NONE.
    	mViewType = bundle.getInt("ViewType", VIEWTYPE_NONE);
        mLayoutType = bundle.getInt("LayoutType", LAYOUT_TYPE_NONE);
        mDeadSpaceHeight = bundle.getInt("DeadSpaceHeight", mDeadSpaceHeight);
        mExpansionRate = bundle.getFloat("ExpansionRate", mExpansionRate);
        mVirtualScreenWidth = bundle.getInt("VirtualScreenWidth", mVirtualScreenWidth);
        mVirtualScreenHeight = bundle.getInt("VirtualScreenHeight", mVirtualScreenHeight);
        mDeadSpaceHeightPercent = bundle.getInt("DeadSpaceHeightPercent",  mDeadSpaceHeightPercent);
        mOrientationSensorAngle = bundle.getFloat("OrientationSensorAngle", mOrientationSensorAngle);
        mEnableOrientationSensor = bundle.getBoolean("EnableOrientationSensor", mEnableOrientationSensor);
        mSoftkeyInMenu = bundle.getBoolean("SoftkeyInMenu", mSoftkeyInMenu);
        mSlideSubArea = bundle.getBoolean("SlideSubArea", mSlideSubArea);
        mBackground = bundle.getInt("Background", mBackground);
        mMIDPBackgroundColor = bundle.getInt("MIDPBackgroundColor", mMIDPBackgroundColor);
        mEnableArrowCenter = bundle.getBoolean ("mEnableArrowCenter", mEnableArrowCenter);
        mEnable4Arrow = bundle.getBoolean ("mEnable4Arrow", mEnable4Arrow);
        mEnableOtherNum = bundle.getBoolean ("mEnableOtherNum", mEnableOtherNum);
        mEnableLeftEnter = bundle.getBoolean ("mEnableLeftEnter", mEnableLeftEnter);
        mEnableSyncPhrase = bundle.getBoolean ("mEnableSyncPhrase", mEnableSyncPhrase);
        mEnablePhraseResumeRestart = bundle.getBoolean ("mEnablePhraseResumeRestart", mEnablePhraseResumeRestart);
        mInputStreamAvailableSupport = bundle.getBoolean ("mInputStreamAvailableSupport", mInputStreamAvailableSupport);
        mDoubleBufferEmulate = bundle.getBoolean ("mDoubleBufferEmulate", mDoubleBufferEmulate);
        mDoubleBufferSupport = bundle.getBoolean ("mDoubleBufferSupport", mDoubleBufferSupport);
        mAssetsRead = bundle.getBoolean ("mAssetsRead", mAssetsRead);
        mExArrowHeight = bundle.getInt ("mExArrowHeight", mExArrowHeight);
        APP = bundle.getString ("APP");
        mEnableTouchLayer = bundle.getBoolean ("mEnableTouchLayer", mEnableTouchLayer);
        mSubBackground = bundle.getInt ("mSubBackground", mSubBackground);
        mAdID = bundle.getString ("mAdID", mAdID);
        mAdHeight = bundle.getInt ("mAdHeight", mAdHeight);
    }
    
	/**
	 * Picks a main layout and an optional sub layout from the base layout type and the sliding,
	 * soft-key-menu and orientation settings. It then inflates them through MoALayoutFactory,
	 * reattaches any current view, and caches the views the rest of the class uses.
	 */
	private View createLayout(){
		int layoutId = 0;
		int subLayoutId = 0;
		int layoutType = getLayoutType();
		// Example: 0x000105 & ~0x00ff00 = 0x000005, which selects DIRECTIONMOVE. The sample bit is
		// tested separately after inflation.
		int layoutBaseType =  layoutType & ~LAYOUT_TYPE_FLAG_MASK;

		//サイドキーが使用される場合はSoftKeyInMenuを使用しない
		if (mSlideSubArea) mSoftkeyInMenu = false;

        // A sub layout id of 0 means the sub area placeholder is removed further down. Because the
        // sliding option has just forced mSoftkeyInMenu off, sliding layouts get a soft-button sub
        // layout wherever the case offers one. The number-arrow case ignores the sliding option
        // and chooses by orientation only.
        switch (layoutBaseType)
        {
		//縦向きのレイアウト（なし）
        case LAYOUT_TYPE_NONE:
			if (mSlideSubArea)
			{
				layoutId = R.layout.moalib_layout_sliding;
			}
			else
			{
				layoutId = R.layout.moalib_layout_normal;
			}
			if (! mSoftkeyInMenu)
			{
				subLayoutId = R.layout.moalib_sublayout_softbtn;
			}
			break;

		//縦向きのレイアウト（カーソルキー）
		case LAYOUT_TYPE_ARROW:
			if (mSlideSubArea)
			{
				layoutId = R.layout.moalib_layout_sliding;
			}
			else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					layoutId = R.layout.moalib_layout_normal_landscape;
				} else {
					layoutId = R.layout.moalib_layout_normal;
				}
			}
			if (mSoftkeyInMenu)
			{
				subLayoutId = R.layout.moalib_sublayout_arrow;
			}
			else
			{
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					subLayoutId = R.layout.moalib_sublayout_softbtn_arrow_landscape;
				} else {
					subLayoutId = R.layout.moalib_sublayout_softbtn_arrow;
				}
			}
			break;

		//縦向きのレイアウト（カーソルキー ソフトキー）
        case LAYOUT_TYPE_CS:
        case LAYOUT_TYPE_ALPHACS:
        case LAYOUT_TYPE_DIRECTIONMOVE:
        case LAYOUT_TYPE_DIRECTIONMOVE2:
        case LAYOUT_TYPE_AREADIRECTION:

            if (mSlideSubArea)
			{
				layoutId = R.layout.moalib_layout_controller_sliding;
			}
			else
			{
				layoutId = R.layout.moalib_layout_controller;
			}
			if (! mSoftkeyInMenu)
			{
				subLayoutId = R.layout.moalib_sublayout_softbtn;
			}
			break;
		//縦向きのレイアウト（トラックパッド ソフトキー）
        case LAYOUT_TYPE_TRACKPAD:
			if (mSlideSubArea)
			{
				layoutId = R.layout.moalib_layout_controller_sliding;
			}
			else
			{
				layoutId = R.layout.moalib_layout_controller;
			}
			if (mSoftkeyInMenu)
			{
				subLayoutId = R.layout.moalib_sublayout_trackpad;
			}
			else
			{
				subLayoutId = R.layout.moalib_sublayout_softbtn_trackpad;
			}
			break;
			
		//縦向きのレイアウト（カーソルキー 左）
        case LAYOUT_TYPE_NUMARROW:

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				layoutId = R.layout.moalib_layout_normal_landscape;
				subLayoutId = R.layout.moalib_sublayout_softbtn_numarrow_landscape;
			}
			else
			{
				layoutId = R.layout.moalib_layout_normal;
				subLayoutId = R.layout.moalib_sublayout_softbtn_numarrow;
			}
			break;
			
		default:
			break;
        }	

		// On a restart, the existing view is reattached: the canvas for surface view, the current
		// displayable's own view for forms. Any other view type leaves mMainAttachedView null.
		if (mAppStarted)
		{
			View attachedView = null;
			if (mViewType == MoAActivity.VIEWTYPE_SURFACE)
			{
				attachedView = getCanvasView();
			}
			else if (mViewType == MoAActivity.VIEWTYPE_FORM)
			{
				attachedView = MoADisplayController.getCurrentDisplayable().getAttachedView();
			}
			mMainAttachedView = attachedView;
		}
		
		LayoutInflater inflator = getLayoutInflater();
		
		// The factory is installed before either inflation, so it takes part in building both the
		// sub layout and the main layout.
		MoALayoutFactory factory = new MoALayoutFactory(layoutBaseType, mMainAttachedView);
        inflator.setFactory(factory);

		if (0 != subLayoutId)
		{
			//サブレイアウトを先にinflateしておく（戻り値は使わない）
			inflator.inflate(subLayoutId, null);
		}
		
		View layout = inflator.inflate(layoutId, null);
        // In sample mode the normal layout is handed to the factory, and the sample layout becomes
        // the root; every findViewById below then searches the sample layout.
        if ((layoutType & LAYOUT_TYPE_FLAG_SAMPLE) > 0)
        {
            factory.setOriginalLayoutForSample(layout);
            layout = inflator.inflate(R.layout.moalib_layout_sample, null);
        }

		mMainView = (MoAMainView)layout.findViewById(R.id.moalib_id_main_layout);

		if (! mAppStarted)
		{
			// First launch only; a restored or restarted activity skips the start request.
			mMainView.requestStartMIDlet();
		}
		
        //右クリックボタン用
        mRightButton = layout.findViewById( R.id.moalib_id_right_button );
        //右エンターボタン用
        mEnter = layout.findViewById( R.id.moalib_id_right_enter );
        //左エンターボタン用
        mLeftEnter = layout.findViewById( R.id.moalib_id_left_enter );

		if (mBackground != 0)
		{
			layout.findViewById(R.id.moalib_id_root_layout).setBackgroundResource(mBackground);
		}

		// The sub view's minimum height is raised only when soft keys are on screen. With soft
		// keys in the menu, no dead space is reserved.
		if (0 != subLayoutId)
		{
			mSubView = (MoASubView)layout.findViewById(R.id.moalib_id_sub_layout);
			if (mSubBackground != 0)
			{
				mSubView.setBackgroundResource(mSubBackground);
			}
	
			mSubView.InitSoftButton();
            mSubView.setLayoutType(getLayoutType());

			if (mDeadSpaceHeight > 0 && mSoftkeyInMenu == false)
			{
				mSubView.setMinimumHeight(mDeadSpaceHeight);
			}
		}
		else
		{
			// With no sub layout, the placeholder is taken out of its parent so it takes no space.
			View view = layout.findViewById(R.id.moalib_id_sub_layout);
			((ViewGroup)view.getParent()).removeView(view);
		}

		if (mSlideSubArea)
		{
			mSlidingDrawer = (SlidingDrawer)layout.findViewById(R.id.moalib_id_slidingdrawer);
			mSlidingDrawer.open();
		}
        
        // Touch-layer creation comes last, once the whole layout exists.
        if(mEnableTouchLayer) {
            MoATouchLayerCreator.createInstance(); // Create TouchLayer
        }

        return layout;
	}
	
	private View getCanvasView()
	{
		// Created once with the application context and reused across layout rebuilds and view
		// switches.
		if (mCanvasView == null)
		{
			mCanvasView = new MoACanvasView(getApplicationContext());
		}
		return mCanvasView;
	}
	
	void startMIDlet()
	{
        // Example: a virtual width of 240 makes the MIDP width 240, while 0 falls back to the main
        // view width. The height follows the same rule.
        if(mVirtualScreenWidth != 0){
            MoADisplayInfo.MIDP_DISPLAY_WIDTH = mVirtualScreenWidth;
        } else {
            MoADisplayInfo.MIDP_DISPLAY_WIDTH = MoADisplayInfo.MAINVIEW_WIDTH; 
        }
        
        if(mVirtualScreenHeight != 0){
            MoADisplayInfo.MIDP_DISPLAY_HEIGHT = mVirtualScreenHeight;
        } else {
            MoADisplayInfo.MIDP_DISPLAY_HEIGHT = MoADisplayInfo.MAINVIEW_HEIGHT;
        }
    	// Both flags are set before the display controller is initialized and the MIDlet is
    	// started, so callbacks during startup see the MIDlet as active.
    	mAppStarted = true;
    	mMidletActive = true;

    	MoADisplayController.initialize();
        MIDlet.androidStartApp();
	}
	
	void pauseMIDlet()
	{
    	// Unregisters only when a registration succeeded. The MIDlet pause call is skipped when no
    	// MIDlet exists, but the controller and the notifier are always told.
    	if (mEnableOrientationSensor && mRegisteredSensor)
    	{
            mSensorManager.unregisterListener(mSensorListener);
            mRegisteredSensor = false;
        }
    	
        MoADisplayController.sendSetForeground(false);
        if( MIDlet.getMIDlet() != null){
            MIDlet.androidPauseApp();
        }
        mMidletActive = false;
        MoAStateNotifier.notifyPause();
	}

	void resumeMIDlet()
	{
    	// Re-registers the listener that pauseMIDlet removed, reusing it if it already exists.
    	if (mEnableOrientationSensor)
    	{
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
    		if (mSensorListener == null)
    		{
    			mSensorListener = new MoASensorEventListener(this, mOrientationSensorAngle);
    		}
    		
    		if (sensors.size() > 0)
    		{
                Sensor sensor = sensors.get(0);
                mRegisteredSensor = mSensorManager.registerListener(mSensorListener, sensor,
                        SensorManager.SENSOR_DELAY_FASTEST);
    		}
    	}
    	
        if (mMainAttachedView != null){
            Integer state = (Integer)mMainAttachedView.getTag();
            // Everything below runs only when the attached view is tagged active. Otherwise
            // mMidletActive stays false, and onMainViewActivated retries once the view becomes
            // active.
            if (state != null && state.intValue() == VIEWSTATE_ACTIVE){
                mMidletActive = true;
                MoAStateNotifier.notifyResume();
                MIDlet.androidStartApp();

                // If a view switch is still pending, finishing it replaces the plain foreground
                // signal, and the pending displayable is cleared.
                if (mChangingDisplayable == null){
                	MoADisplayController.sendSetForeground(true);
                } else {
                    MoADisplayController.setDisplayableComplete();
                    mChangingDisplayable = null;
                }
                updateSoftButton();
            }
        }
	}

    /**
     * Called when the main view becomes active. It has no effect while the activity is paused. An
     * inactive MIDlet is resumed; an active one only completes a pending view switch.
     */
    void onMainViewActivated(){
        if (mActivityRunning){
            if (! mMidletActive){
                resumeMIDlet();
            } else {
                if (mChangingDisplayable != null){
                    MoADisplayController.setDisplayableComplete();
                    mChangingDisplayable = null;
                    updateSoftButton();
                }
            }
        }
    }
    void onMainViewSizeChanged(){
        // A size change of the main view also ends a pending view switch, as an alternative to the
        // activation callback.
        if (mChangingDisplayable != null){
            MoADisplayController.setDisplayableComplete();
            updateSoftButton();
            mChangingDisplayable = null;
        }
    }


	 //メニューボタンエミュ用
    protected static final int MENU_ID_0	= 0;
    protected static final int MENU_ID_1	= 1;
    protected static final int MENU_ID_2	= 2;
    protected static final int MENU_ID_3	= 3;
    protected static final int MENU_ID_4	= 4;
    protected static final int MENU_ID_5	= 5;
    
    protected static final String MENU_STR_SETTING = "Preferences";
    protected static final String MENU_STR_KILL = "Finish MIDlet";
    protected static final String MENU_STR_DEFAULT = "Default";

    private MenuItem mSoftKeyMenu1;
    private MenuItem mSoftKeyMenu2;
    
	/**
	 * Example titles: 0 commands gives two empty titles; 1 gives the first label and an empty
	 * title; 2 gives both labels; 3 or more gives the first label and "more". Outside menu mode
	 * the command list goes to the sub view instead.
	 */
	void updateSoftButton()
	{
		if (mMidletActive)
		{
			ArrayList<Command> commands = MoADisplayController.getCurrentCommands();
			if (mSoftkeyInMenu)
			{
				if (mSoftKeyMenu1 != null)
				{
					String menu1Title = "";
					String menu2Title = "";
					
					int commandCount = (commands != null) ? commands.size() : 0;
		        	if (commands != null && commandCount > 0)
		        	{
						menu1Title = commands.get(0).getLabel();
	
			        	if (2 < commandCount) //3つ以上ならmore
			        	{
		        			menu2Title = "more";
			        	}
			        	else if (commandCount == 2) //2なら、左右にコマンド置ける
			        	{
		        			menu2Title = commands.get(1).getLabel();
			        	}
		        	}

		        	mSoftKeyMenu1.setTitle(menu1Title);
		        	mSoftKeyMenu2.setTitle(menu2Title);
				}
			}
			else if (mSubView != null)
			{
				mSubView.updateSoftButton(commands);
			}
		}
	}

	/**
	 * Non-null while a displayable switch is waiting for its new view. The first of resumeMIDlet,
	 * onMainViewActivated and onMainViewSizeChanged to see it calls setDisplayableComplete and
	 * clears it.
	 */
	Displayable mChangingDisplayable = null;
	/**
	 * Saved and restored with the state. onKeyDown and onKeyUp check it for the form case.
	 */
	private int mViewType = VIEWTYPE_NONE;
	
	public static final int VIEWTYPE_NONE = 0;
	public static final int VIEWTYPE_SURFACE = 1;
	public static final int VIEWTYPE_FORM = 2;
	public static final int VIEWTYPE_POPUP = 3;

    /**
     * Values expected in the attached view's tag; resumeMIDlet proceeds only on ACTIVE.
     */
    public static final int VIEWSTATE_INACTIVE = 0;
    public static final int VIEWSTATE_ACTIVE = 1;

	/**
	 * Popups complete at once and leave the current view and view type unchanged. Surface and form
	 * types swap the main view only when the attached view differs. Completion is signalled
	 * immediately unless a new view still has to be created, in which case it is left to the later
	 * callbacks.
	 */
	void setDisplayable(Displayable display, int viewType, boolean fullScreen)
	{
        View attachedView;
        if (viewType == VIEWTYPE_POPUP){
            MoADisplayController.setDisplayableComplete();	
        } else {
            boolean isChangingView = false;

            if (viewType == VIEWTYPE_SURFACE)
            {
                attachedView = getCanvasView();
            	if (attachedView != mMainAttachedView)
            	{
                    if(mMainAttachedView != null){
                        // Hides any soft keyboard opened for the previous view, such as a form,
                        // before the canvas takes its place.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mMainAttachedView.getWindowToken(), 0);
                    }                    
                    setMainView(attachedView);
            		mMainAttachedView = attachedView;
            		isChangingView = true;
            	}
            }
            else if (viewType == VIEWTYPE_FORM)
            {
            	attachedView = display.getAttachedView();
            	if (attachedView != mMainAttachedView)
            	{
            		if (attachedView == null)
                	{
                		// A displayable without its own view gets a fresh MoAFormView here.
                		attachedView = new MoAFormView(this);
                	}
                	setMainView(attachedView);
                	mMainAttachedView = attachedView;
            		// Reusing a form view that is already created completes at once; only a
            		// not-yet-created form view waits for its activation.
            		isChangingView = ! ((MoAFormView)attachedView).isCreated();
            	}
            }
            mViewType = viewType;

            if (! isChangingView ){
                MoADisplayController.setDisplayableComplete();	
                updateSoftButton();
            } else {
                //ビュー切り替え中は、ここではディスプレイアブルの設定完了を通知しない
                mChangingDisplayable = display;
            }
        }
        
	}
	
	/**
	 * Removes every child first, so the container only ever holds the current view, sized to fill
	 * it.
	 */
	private void setMainView(View view)
	{
        mMainView.removeAllViews();
		mMainView.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

	}

	private void calcDeadSpace()
	{
		WindowManager mgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int mScreenHeight = mgr.getDefaultDisplay().getHeight();
		// Integer division happens before the multiplication. Example: 854 px at 10 percent gives
		// 854/100 = 8, then 8 * 10 = 80 px, not 85.
		mDeadSpaceHeight = mScreenHeight/100 * mDeadSpaceHeightPercent;
	}


	public int getViewType()
	{
 		return mViewType;
	}


    
    private void showConfirmFinishDialog() {
		// The OK button finishes the app through finishApp, which kills the process on destroy.
		// Cancel, or cancelling the dialog, just dismisses it.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getInstance());
		alertBuilder.setTitle(R.string.moalib_fin_alert_title);
		alertBuilder.setMessage(R.string.moalib_fin_alert_message);
		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton)
			{
				finishApp();
			}
		});
		alertBuilder.setNegativeButton(android.R.string.cancel, null);
		alertBuilder.setNeutralButton(null, null);
			
		AlertDialog alert = alertBuilder.create();
		alert.show();

	}
	
	
/**
 * Creator用 START
 */
	public abstract MIDlet createMIDlet();
/**
 * Creator用　END
 */

    /* メニューボタンエミュ用 アプリ終了処理
     */
     public void finishApp()
     {
         // Must be set before finish, so onSaveInstanceState skips saving and onDestroy kills the
         // process.
         mAppFinish = true;
         finish();
     }

	public int getDeadSpaceHeight(){
		return mDeadSpaceHeight;
	}
	
   protected abstract String getJadFile();

   protected String getJadUrl()
    {
    	// Default is null. Subclasses may override it.
    	return null;
    }
   protected String getRedirectURL(String url){
	   // Default returns the URL unchanged. startURL routes every URL through this.
	   return url;
   }
	
///////////////////////////////////////////////////////////
/// リソース関連

    public int getImageResourceId(String filePath)
    {
        // Example: "img/title.png" becomes "midp_img_title.png", then "midp_img_title", which is
        // looked up as a static field of R.drawable by reflection. Any exception, such as a
        // missing field or a path with no dot, leaves the result at 0.
        int resid = 0;
        try {
            Class imageClass = R.drawable.class;

            String field = "midp_" + filePath.replace('/','_');
            field = field.substring(0, field.lastIndexOf('.'));
            Field drawable = imageClass.getDeclaredField(field);
            resid = drawable.getInt(null);
        }
        catch (Exception e) {
        }
        return resid;
    }

///////////////////////////////////////////////////////////
/// UIハンドラ
    public Handler getUIHandler(){
        return mUIHandler;
    }

    public MoASynchronizationHandler getUISyncHandler(){
        return mUISyncHandler;
    }

    public Object getUILockObject(){
        return mUILock;
    }

    public void post(Runnable action, boolean directOnSameThread){
        // Runs inline only when requested and when the caller is already on the recorded UI
        // thread; otherwise it is queued to the UI Handler.
        if (directOnSameThread && Thread.currentThread().equals(mUiThread)){
            action.run();
        } else {
            mUIHandler.post(action);
        }
    }
    
    public Object execOnUI(MoARunnable action){
        // Returns whatever the synchronization handler's send returns for this action.
        return mUISyncHandler.send(action);
    }
   
    
///////////////////////////////////////////////////////////
/// APIライブラリ、ライフサイクル
   
    public static boolean vibrate(int millisec)
    {
        // Uses the static instance, so it needs an activity to have been created. Zero cancels
        // vibration, and the result is always true.
        Vibrator myVibe = (Vibrator) s_instance.getSystemService(Context.VIBRATOR_SERVICE);
        if (millisec == 0) {
            myVibe.cancel();
        } else {
            myVibe.vibrate(millisec);
        }
        return true;
    }
    
    public void startURL(String url){
    	String tempRedirect = getRedirectURL(url);
    	if (tempRedirect.equals("market://top")){
    		Intent intent = new Intent();
    		intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
    		startActivity(intent);
    	}
    	else {
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tempRedirect));
        	startActivity(intent);
        }
    }
    
    
///////////////////////////////////////////////////////////
/// レイアウト関連


    public interface RootViewHeightListener
    {
  	  /**
  	   * Receives the height of the window's visible display frame in pixels.
  	   */
  	  void onRootViewHeight(int rootViewHeight);
    }
    
    /**
     * mMidletActive follows startMIDlet, pauseMIDlet and resumeMIDlet, and mActivityRunning
     * follows onResume and onPause.
     */
    public boolean  mMidletActive   = false;
    public boolean  mActivityRunning   = false;

	public void setDeadSpaceHeightPercent(int mDeadSpaceHeightPercent) {
		// Values outside 0 to 50 are ignored, and the previous percentage is kept.
		if (mDeadSpaceHeightPercent >= 0 && mDeadSpaceHeightPercent <= 50 ){
			this.mDeadSpaceHeightPercent = mDeadSpaceHeightPercent;
		}
	}
	
    public void moaViewRequestFocus()
    {
    }
   
   	/**
   	 * Called only on first launch, after display metrics exist and before the dead space and
   	 * layout are computed.
   	 */
   	protected void onApplicationConfig(int density) {
	}
    
    /**
     * Called from getDisplayConfig with the preset values. Only a changed expansionRate is read
     * back for the offset calculation.
     */
    protected void onDisplayConfig(Displayable display, MoADisplayConfig config) {
	}
    

    public static MoAFormConfig mDefaultFormConfig;

    /**
     * Fills the config with the virtual size, scale and double-buffer flag, lets the hook adjust
     * it, then stores a centering offset. The offset uses the local virtual sizes, not any the
     * hook wrote.
     */
    public final void getDisplayConfig(Displayable display, MoADisplayConfig config){
		int virtualWidth = mVirtualScreenWidth;
        int virtualHeight = mVirtualScreenHeight;
		float expansionRate = mExpansionRate;

		config.virtualWidth = virtualWidth;
		config.virtualHeight = virtualHeight;
		config.expansionRate = expansionRate;
        config.doubleBufferEmulate = mDoubleBufferEmulate;
		onDisplayConfig(display, config);
		
		expansionRate = config.expansionRate;
		int transX = 0;
		int transY = 0;
		if (expansionRate != 1) {
			if(virtualWidth != 0){
				// Example: a 480 px main view, 200 virtual width and scale 2 give (480 - 400) / 2
				// = 40. With no virtual width and scale 1.5, the offset is -(480 * 0.5) / 2 =
				// -120.
				transX = (MoADisplayInfo.MAINVIEW_WIDTH - (int)((float)virtualWidth*expansionRate)) / 2;
			}else{
				transX = -(int)((MoADisplayInfo.MAINVIEW_WIDTH * (expansionRate - 1))/2);
			}
			
			if(virtualHeight != 0){
				transY = (MoADisplayInfo.MAINVIEW_HEIGHT - (int)((float)virtualHeight*expansionRate)) / 2;
			}else{
				transY = -(int)((MoADisplayInfo.MAINVIEW_HEIGHT * (expansionRate - 1))/2);
			}
		}else{
			if(virtualWidth != 0){
				// Unscaled example: 480 px main view and 240 virtual width give an offset of 120.
				// A zero virtual size leaves the offset at 0.
				transX = (MoADisplayInfo.MAINVIEW_WIDTH - virtualWidth) / 2;
			}
			if(virtualHeight != 0){
				transY = (MoADisplayInfo.MAINVIEW_HEIGHT - virtualHeight) / 2;
			}
		}
		config.transX = transX;
		config.transY = transY;
    }
    
    public final MoAFormConfig getFormConfig(Displayable form){
    	// Builds a new instance from the static default on each call. The form argument is not
    	// used.
    	return new MoAFormConfig(mDefaultFormConfig);
    }
    
  public void setLayoutType(int layoutType){
    	mLayoutType = layoutType;
    }
 public int getLayoutType(){
    	return mLayoutType;
    }
   public void setExArrowHeight(int ExArrowHeight){
    	mExArrowHeight = ExArrowHeight;
    }
    public int getExArrowHeight(){
    	return mExArrowHeight;
    }
	public void setExpansionRate(float expansionRate)
	{
		mExpansionRate = expansionRate;
	}
	
	public double getExpansionRate()
	{
		// The stored float is widened to double on return.
		return mExpansionRate;
	}
    	/**
    	 * アプリの表示サイズを指定する。
    	 */
	public void setVirtualScreenSize(int width, int height)
	{
		// Takes effect the next time startMIDlet or getDisplayConfig reads it. A zero in either
		// dimension falls back to the main view size.
		mVirtualScreenWidth = width;
		mVirtualScreenHeight = height;	
	}
		

	public int getVirtualScreenWidth()
    {
        return mVirtualScreenWidth;
    }
	
	public boolean getEnableOrientationSensor()
	{
		return mEnableOrientationSensor;
	}
	
	public void setEnableOrientationSensor(boolean mEnableSensor)
	{
		this.mEnableOrientationSensor = mEnableSensor;
	}
	
	public float getOrientationSensorAngle()
	{
		return mOrientationSensorAngle;
	}
	
	public void setOrientationSensorAngle(float mOrientationSensorAngle)
	{
		this.mOrientationSensorAngle = mOrientationSensorAngle;
	}
	
    public void setDoubleBuffer(boolean doubleBuffer){
        mDoubleBufferEmulate = doubleBuffer;
    }
	/**
	 * サイズ指定
	 * @param size
	 * @param type
	 */
	public void setSmallFontSize(int size, String type)
	{
		// A null type or "px" stores the size as pixels. Any other unit is converted through
		// MoADisplayInfo.toPX. The medium and large setters follow the same rule.
		if(type != null && !type.equals("px")){
			int pxSize = MoADisplayInfo.toPX(size, type);
			Font.ANDROID_FONT_SIZE_SMALL = pxSize;
		}else {
			Font.ANDROID_FONT_SIZE_SMALL = size;
		}
	}
	
	public void setMediumFontSize(int size, String type)
	{
		if(type != null && !type.equals("px")){
			int pxSize = MoADisplayInfo.toPX(size, type);
			Font.ANDROID_FONT_SIZE_MEDIUM = pxSize;
		}else {
			Font.ANDROID_FONT_SIZE_MEDIUM = size;
		}
	}
	
	public void setLargeFontSize(int size, String type)
	{
		if(type != null && !type.equals("px")){
			int pxSize = MoADisplayInfo.toPX(size, type);
			Font.ANDROID_FONT_SIZE_LARGE = pxSize;
		}else {
			Font.ANDROID_FONT_SIZE_LARGE = size;
		}
	}
	
	public void setSoftkeyInMenu(boolean softkeyInMenu)
	{
		// createLayout overrides this to false when the sliding sub area is enabled.
		mSoftkeyInMenu = softkeyInMenu;
	}
   
	public void setSlideSubArea(boolean slideSubArea)
	{
		mSlideSubArea = slideSubArea;
	}
	
	public void setBackground(int background)
	{
		mBackground = background;
	}
	
     public void setSubBackground(int subBackground)
    {
        mSubBackground = subBackground;
    }
     
   public void setMIDPBackgroundColor(int color)
   {
       mMIDPBackgroundColor= color;
   }
   
    public void setKeyAssigne(int rid)
    {
        MoAKeyCode.loadKeyAssigne(getResources(), rid);
    }
    
	/**
	 * デフォルトのフォーム設定を指定する
	 * @param config
	 */
	public void setDefaultFormConfig(MoAFormConfig config)
	{
		// Static, so it is shared by every instance. initializeMoALib fills it with a new default
		// only while it is still null.
		mDefaultFormConfig = config;
	}

//タッチ用プロパティ
    public void setEnableTouchLayer(boolean isEnable){
        mEnableTouchLayer = isEnable;
    }

    public boolean getEnableTouchLayer(){
        return mEnableTouchLayer;
    }

    /* アセット読み込み終了（全アプリ共通） */
    public void setAssetsRead(boolean isAssets) {
    	mAssetsRead = isAssets;
    }
    public boolean getAssetsRead() {
    	return mAssetsRead;
    }
    /*EnableArrowCenter*/ 
    public void setEnableArrowCenter(boolean enable){
        mEnableArrowCenter = enable;
    }
    public boolean getEnableArrowCenter(){
        return mEnableArrowCenter;
    }
    //4方向カーソル
    public void setEnable4Arrow(boolean enable){
        mEnable4Arrow = enable;
    }
    public boolean getEnable4Arrow(){
        return mEnable4Arrow;
    }
    
    //数字キー以外も活性化
    public void setEnableOtherNum(boolean enable){
        mEnableOtherNum = enable;
    }
    public boolean getEnableOtherNum(){
        return mEnableOtherNum;
    }
    
    //左エンターボタン
    public void setEnableLeftEnter(boolean enable){
        mEnableLeftEnter = enable;
    }
    public boolean getEnableLeftEnter(){
        return mEnableLeftEnter;
    }
    
    //MOA始動時にフレーズの同期取得を行う
    public void setEnableSyncPhrase(boolean enable){
        mEnableSyncPhrase = enable;
    }
    public boolean getEnableSyncPhrase(){
        return mEnableSyncPhrase;
    }
    
    //フレーズの再起動を行う(resume時の再起動、force_restart指定)
    public void setEnablePhraseResumeRestart(boolean enable){
        mEnablePhraseResumeRestart = enable;
    }
    public boolean getEnablePhraseResumeRestart(){
        return mEnablePhraseResumeRestart;
    }
    //Phraseの原本を振り分ける
    public void setPhraseAssetTranseUrl(boolean isUse) {
    	mPhraseAssetTranseUrl = isUse;
    }
    public boolean getPhraseAssetTranseUrl() {
    	return mPhraseAssetTranseUrl;
    }

    public void setPhraseAssetTranseData(boolean isUse) {
    	mPhraseAssetTranseData = isUse;
    }
    public boolean getPhraseAssetTranseData() {
    	return mPhraseAssetTranseData;
    }
    
    public void setPhraseAssetTranseDataList(String[] list) {
    	mPhraseAssetTranseDataList = list;
    }
    public String[] getPhraseAssetTranseDataList() {
    	return mPhraseAssetTranseDataList;
    }
    
    //サウンドの２重再生を行う
    public boolean getDoubleBufferSupport()
    {
    	return mDoubleBufferSupport;
    }
    
    public void setDoubleBufferSupport(boolean isUse)
    {
    	this.mDoubleBufferSupport = isUse;
    }
  //InputStreamのavailable対応
    public boolean getInputStreamAvailableSupport()
    {
    	return mInputStreamAvailableSupport;
    }
    
    public void setInputStreamAvailableSupport(boolean isUse)
    {
    	this.mInputStreamAvailableSupport = isUse;
    }
    
//広告ID、広告の高さ
    public String getAdID(){
    	return mAdID;
    }
    public int getAdHeight(){
    	return mAdHeight;
    }    
    public void setAdInfo(String id, int adHeight){
        mAdID = id;
        mAdHeight = adHeight;
    }
    
    public void setOnRootViewHeightListener(final RootViewHeightListener listener)
	{
		// The listener runs once the window is laid out, before the visible frame height is
		// measured.
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			public void onGlobalLayout()
			{
				// Removed before measuring, so the listener fires once, on the first layout pass.
				getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				Rect r = new Rect();
				Window window = getWindow();
				View rootView = window.getDecorView();
				rootView.getWindowVisibleDisplayFrame(r);
				int height = r.height();
				listener.onRootViewHeight(height);
			}
		});
	}
    
    private FilenameFilter getFileExtensionFilter(final String _extension)
    {
        return new FilenameFilter()
        {
            public boolean accept(File file, String name)
            {
                // Matches by name suffix only; the File argument is ignored.
                return name.endsWith(_extension);
            }
        };
    }
    
    protected void deleteSoundChache(){
        File file = new File(""+getCacheDir());
        // Deletes every file in the cache directory whose name ends in ".mid".
        File [] tmpFiles = file.listFiles(getFileExtensionFilter(".mid"));
        int tmpSize = tmpFiles.length;
        for(int index = 0; index < tmpSize; index++){
            tmpFiles[index].delete();
        }
    }
    //Banner Random Visible Set Setting 
    protected void setBannerVisible(final int banners[]){
        // Does nothing for a null or empty array, or once goneBanner has run. Otherwise, on the UI
        // thread, it shows the banner view with a randomly chosen background from the array.
        if(banners != null && banners.length > 0){
            if(canAccessBanner){
                post(new Runnable() {
                    
                    public void run() {
                        View v = findViewById(R.id.moalib_id_banner);
                        if(v != null){
                            Random rnd = new Random(System.currentTimeMillis());
                            v.setBackgroundResource(banners[rnd.nextInt(banners.length)]);
                            v.setVisibility(View.VISIBLE);
                            v.setOnClickListener(new View.OnClickListener() { 
                                 public void onClick(View v) {
                                     startURL("");
                                 } 
                            }); 
                        }
                    }
                }, false);
            }
        }
    }
   private boolean canAccessBanner = true;
    
    public void goneBanner(){
    	if(canAccessBanner)
    	{
    		// The flag is cleared before posting, so later setBannerVisible calls never show the
    		// banner again. The hide runs inline when already on the UI thread.
    		canAccessBanner = false;
    		post(new Runnable(){
    			public void run()
    			{
    				View v = findViewById(R.id.moalib_id_banner);
    				if(v != null){
    					v.setVisibility(View.GONE);
    				}
    			}
    		}, true);
    	}
    }

    /**
     * Looked up again by every createLayout call; it is null when the inflated layout has no view
     * with that id. The same applies to the enter buttons below.
     */
    View mRightButton = null;
    public View getRight()
    {
    	return mRightButton;
    }

    View mEnter = null;
    public View getEnter()
    {
    	return mEnter;
    }

    //左エンター呼び出し用
    View mLeftEnter = null;
    public View getLeftEnter()
    {
        return mLeftEnter;
    }

// end of class
}
