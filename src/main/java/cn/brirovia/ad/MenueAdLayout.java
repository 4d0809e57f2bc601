/*
 * Shows one banner ad at a time. It waits for AdManager's setup callback, then asks AdManager for
 * an SDK code and builds that ad network's view through a MenueAdBridge. Bridge callbacks never
 * touch views directly; they post RECEIVE_AD or FAILOVER_SDK to the handler. On a receive, every
 * other child is removed and the counters are reset; on a failure, the bean's failover SDK is
 * tried, up to MAX_FAILOVER times. After initFinish, a background thread posts RANDOM_SDK once the
 * flush interval has passed without a load in flight. That thread and the callbacks share the
 * volatile isLive, adLoading, isPause and timestamp fields with the main thread.
 */
package cn.brirovia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.brirovia.ad.content.SDKBean;
import cn.brirovia.ad.manager.AdManager;
import cn.brirovia.ad.util.MenueLog;

import fm.menue.apk.exchange.ApkExchangeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取广告管理器的实例并初始化数据
 * 当获取到广告数据后,顺序随机启动多个SDK
 * 
 */
public class MenueAdLayout extends RelativeLayout {

	/** 随机SDK启动消息 */
	private final static int RANDOM_SDK = 0;
	/** SDK Failover消息 */
	private final static int FAILOVER_SDK = 1;
	/** SDK Receive Ad消息 */
	private final static int RECEIVE_AD = 2;
	/** 允许failover的最大次数 */
	public static final int MAX_FAILOVER = 4;
	/** log */
	private final String TAG = "MenueAd";
	/** 广告管理器 */
	private AdManager adManager;
	/** Bridge */
	private MenueAdBridge admobBridge, moPubBridge, mobclixBridge,
			admarvelBridge,
			houseAdBridge,
			jaIMobileBridge,
			jaAmoadBridge,
			jaAdlantisBridge,
			apkExchangeBridge,
			millennialBridge;
	/**
	 * Guarded by adListenerLock: the setter, onDestroy and every bridge callback read or write it
	 * only inside that lock, so a callback's null check and call cannot interleave with a swap.
	 */
	private MenueAdLayoutListener menueAdLayoutListener;
	/** 本AdView是否还存活 */
	private volatile boolean isLive = false;
	/** 是否有广告正在加载 */
	private volatile boolean adLoading = false;
	/** 是否处于Pause状态 */
	private volatile boolean isPause = false;
	/** 用于更换广告的间隔时间 */
	private volatile long changeT1, changeT2, changeInterval = 20;// 秒数
	/** 用于更换广告的线程 */
	private Thread changeThread;
	/** 当前广告View */
	private View currentView;
	/** 广告监听器锁 */
	private Object adListenerLock = new Object();
	/** ApplicationInfo */
	private ApplicationInfo applicationInfo = null;
	/** 事件监听 */
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds this view, so
		// randomSDK, failover and receiveAdView, and every addView or removeView they make, run on
		// that thread no matter which thread a bridge callback used.
		public void handleMessage(Message msg) {
			// Messages that arrive after onDestroy, or while the layout is not VISIBLE, are
			// dropped rather than queued. A failover or receive that is dropped this way is not
			// replayed; it ends the load, so the change thread asks again later.
			if (isLive && getVisibility() == VISIBLE) {
				// RANDOM_SDK comes as an empty message, while FAILOVER_SDK and RECEIVE_AD carry
				// the SDKBean whose callback fired.
				switch (msg.what) {
				case RANDOM_SDK:
					randomSDK();
					break;

				case FAILOVER_SDK:
					failover((SDKBean) msg.obj);
					break;

				case RECEIVE_AD:
					receiveAdView((SDKBean) msg.obj);
					break;

				default:
					break;
				}
			} else {
				adLoading = false;
			}

		}
	};
	/** 当前的Failover次数 */
	private int failoverSign = 0;
	/** 当前运行的SDK类型 */
	private int currentLoadingSDK = -1;
	/** 同时使用的SDK列表 */
	private ArrayList<Integer> simultaneous = new ArrayList<Integer>();
	/** 是否正在使用同时启动的SDK */
	private boolean simultaneousLoading = false;
	/** 目前failover的次数 */
	private int simultaneousFailedSign = 0;

	/**
	 * Both constructors run init, so a layout inflated from XML starts its ad request the same way
	 * as one built in code.
	 */
	public MenueAdLayout(Context context) {
		super(context);
		init();
	}

	public MenueAdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 获取广告管理器的实例并初始化数据
	 */
	private void init() {
		// Set before the package lookup, so it is true even when init returns early; the handler
		// and the change thread both test it.
		isLive = true;

		PackageManager packageManager = getContext().getPackageManager();
		try {
			// If the package lookup fails, init returns before any ad manager is set up, so no
			// ad is ever requested.
			applicationInfo = packageManager.getApplicationInfo(getContext()
					.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "GetApplicationInfo Exception " + e.toString());
			return;
		}

		// The layout spans the parent's width and takes its height from the ad view it holds.
		LayoutParams paramsMenueAdView = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(paramsMenueAdView);
		// 获取adManager的实例并获取广告串
		AdManager.AdManagerListener adManagerListener = new AdManager.AdManagerListener() {

			@Override
			public void initFinish() {
				// Marked as loading before the first request is posted. If the handler drops that
				// message because the layout is hidden, it clears the flag again.
				adLoading = true;
				handler.sendEmptyMessage(RANDOM_SDK);

				// Both timestamps start at now, so the change thread's countdown begins at setup
				// rather than at an older value.
				changeT2 = System.currentTimeMillis();
				changeT1 = changeT2;
				// The flush time becomes the rotation interval in seconds; initChangeThread treats
				// 0 as "no rotation" and raises values below 10 to 10.
				changeInterval = adManager.getFlushTime();
				initChangeThread();
			}

			@Override
			public void initFailed() {
				// A failed setup still posts one request, but it starts no change thread, so no
				// timed rotation follows.
				adLoading = true;
				handler.sendEmptyMessage(RANDOM_SDK);
			}
		};
		// Nothing is requested until this listener runs: randomSDK is reached only through handler
		// messages sent by initFinish, initFailed or the change thread, and that thread is started
		// only in initFinish.
		adManager = AdManager.getAdManager(getContext(), adManagerListener);
		adManager.getHeadFile();
	}

	/**
	 * 顺序随机启动SDK
	 */
	private void randomSDK() {
		// directSDK reads the bean's code at once, so the bean returned here must not be null.
		SDKBean sdkBean = adManager.randomSDK();
		directSDK(sdkBean);
	}

	/**
	 * 启动failover SDK
	 * 
	 * @param sdkBean
	 */
	private void failover(SDKBean sdkBean) {
		// Reading network state can throw SecurityException when the app lacks the network-state
		// permission. The catch only logs, so adLoading keeps whatever value it had.
		try {
			// failoverSign is reset by every receive. After MAX_FAILOVER (4) failovers in one chain,
			// further failures stop here and the load ends.
			if (failoverSign >= MAX_FAILOVER) {
				Log.e(TAG, "Failover over " + MAX_FAILOVER
						+ ".Stop failover.");
				adLoading = false;
				return;
			} else {
				ConnectivityManager nw = (ConnectivityManager) getContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netinfo = nw.getActiveNetworkInfo();
				// Without an active, available network no failover is attempted, the counters
				// stay unchanged and the load ends.
				if (netinfo != null && netinfo.isAvailable()) {

					// 如果不是同时启动或者同时启动的failover次数达到最大值
					if (!simultaneousLoading
							|| simultaneousFailedSign >= simultaneous.size() - 1) {
						// This branch is reached outside simultaneous mode, or once every
						// simultaneous SDK has failed. With 3 SDKs, size-1 is 2: the first two
						// failures only raise simultaneousFailedSign to 1 and 2, and the third
						// comes here and uses the third failing bean's failover code. With an
						// empty list, size-1 is -1, so any failure comes straight here.
						ArrayList<SDKBean> list = adManager.getSdkList();
						// The first SDK whose code equals the failed bean's failover code is
						// started. If none matches, nothing is started, failoverSign does not
						// grow and the load ends (directSDK sets adLoading again).
						adLoading = false;
						for (SDKBean sdk : list) {
							if (sdk.getSdkCode() == sdkBean.getFailover()) {
								// Counted only when a matching SDK exists. For example, after four
								// chained failovers with no receive between them, failoverSign is
								// 4 and the next failure stops the chain.
								failoverSign++;
								Log.e(TAG, "failover " + sdk.getSdkCode());
								directSDK(sdk);
								break;
							}
						}

						simultaneousFailedSign = 0;
						simultaneousLoading = false;
					} else {
						// 同时还有SDK没failover过
						simultaneousFailedSign++;
					}
				} else {
					// With no network the load ends here, and the change thread posts RANDOM_SDK
					// again once the interval has passed.
					adLoading = false;
				}
			}
		} catch (SecurityException e) {
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * 呈现新的广告View
	 * 
	 * @param sdkBean
	 */
	private void receiveAdView(SDKBean sdkBean) {
		if (simultaneousLoading) { // 同时多SDK启用的广告,停止其它开启的SDK

			// Each code in the simultaneous round is handled once: the losers are stopped, and the
			// winner's view becomes currentView. Only codes 3 to 6 can be in this list, matching
			// the codes stopSDK and getSDKView handle.
			for (int sdkCode : simultaneous) {
				if (sdkBean.getSdkCode() != sdkCode) {
					// 停止其它SDK
					stopSDK(sdkCode);
				} else {
					// 找出SDK生成的View
					View tmpView = getSDKView(sdkCode);
					// If the winner's bridge has no view, currentView keeps the view from the
					// previous load, and that view survives the cleanup below.
					if (tmpView != null)
						currentView = tmpView;
				}
			}

			// 清理所有View
			int childCount = getChildCount();
			// Children are removed from the last index down, so removing one never shifts the
			// index of a child not yet visited. For example, with 3 children, indexes 2 and then 1
			// are checked before 0.
			for (int i = childCount - 1; i >= 0; i--) {
				View tmpView = getChildAt(i);
				// onDestroy runs on every ApkExchangeView child before the keep check, including
				// one that is currentView.
				if (tmpView instanceof ApkExchangeView) {
					((ApkExchangeView) tmpView).onDestroy();
				}
				if (tmpView != currentView) {
					removeViewAt(i);
				}
			}

			// Ends the round: a later failure is no longer counted against the simultaneous list,
			// and a later failover chain starts again from zero.
			simultaneousLoading = false;
			adLoading = false;
			currentLoadingSDK = -1;
			failoverSign = 0;
			simultaneousFailedSign = 0;
		} else {

			// 清理所有View
			int childCount = getChildCount();
			// This branch does not read the bean. The child kept is whatever directSDK last stored
			// in currentView, and all older ad views are removed.
			for (int i = childCount - 1; i >= 0; i--) {
				View tmpView = getChildAt(i);
				if (tmpView instanceof ApkExchangeView) {
					((ApkExchangeView) tmpView).onDestroy();
				}
				if (tmpView != currentView) {
					removeViewAt(i);
				}
			}

			// A receive ends the failover chain.
			adLoading = false;
			currentLoadingSDK = -1;
			failoverSign = 0;
		}
	}

	/**
	 * 停止指定SDK代码的SDK
	 * 
	 * @param sdkCode
	 */
	private void stopSDK(int sdkCode) {
		// Only codes 3 to 6 can be stopped. Any other code, or a bridge that was never created, is
		// ignored.
		switch (sdkCode) {
		case 3: // Admob
			if (admobBridge != null) {
				admobBridge.stop();
			}
			break;
		case 4: // Mopub
			if (moPubBridge != null) {
				moPubBridge.stop();
			}
			break;

		case 5: // Mobclix
			if (mobclixBridge != null) {
				mobclixBridge.stop();
			}
			break;

		case 6: // Admarvel
			if (admarvelBridge != null) {
				admarvelBridge.stop();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取指定SDK代码产生的View
	 * 
	 * @param sdkCode
	 */
	private View getSDKView(int sdkCode) {
		// Returns null for codes other than 3 to 6, or when that bridge has not been created yet.
		View view = null;
		switch (sdkCode) {
		case 3: // Admob
			if (admobBridge != null) {
				view = admobBridge.getCurrentView();
			}
			break;
		case 4: // Mopub
			if (moPubBridge != null) {
				view = moPubBridge.getCurrentView();
			}
			break;

		case 5: // Mobclix
			if (mobclixBridge != null) {
				view = mobclixBridge.getCurrentView();
			}
			break;
		case 6: // Admarvel
			if (admarvelBridge != null) {
				view = admarvelBridge.getCurrentView();
			}
			break;

		default:
			break;
		}
		return view;
	}

	/**
	 * 直接启用指定SDK
	 * 
	 * @param sdkBean
	 */
	private void directSDK(SDKBean sdkBean) {
		int adType = sdkBean.getSdkCode();
		// Loading starts and both timestamps move to now, so the change thread holds off rotation
		// while this request is out.
		adLoading = true;
		changeT2 = System.currentTimeMillis();
		changeT1 = changeT2;

		// In simultaneous mode, this bean's own code is not used; every entry in the manager's
		// simultaneous list is started instead.
		if (adManager.isHaveSimultaneousList()
				&& sdkBean.isSimultaneous()) {
			simultaneousRequest();
		} else {
			// 根据广告类型获取广告视图和广告加载器
			currentLoadingSDK = adType;
			// Code 1 and any code not listed fall through to the house ad, so an unknown code
			// still produces a view.
			switch (adType) {
			case 3: // Admob
				currentView = createAdmob(sdkBean);
				break;
			case 4: // Mopub
				currentView = createMopub(sdkBean);
				break;
			case 5: // Mobclix
				currentView = createMobclix(sdkBean);
				break;
			case 6: // Admarvel
				currentView = createAdmarvel(sdkBean);
				break;
			case 7: // Millennial
				currentView = createMillennialBridge(sdkBean);
				break;
			case 8: // JaAmoad
				currentView = createJaAmoad(sdkBean);
				break;

			case 10: // JaIMobile
				currentView = createJaIMobile(sdkBean);
				break;
			case 9: // JaAdlantis
				currentView = createJaAdlantis(sdkBean);
				break;

			case 2: // ApkExchange
				currentView = createApkExchange(sdkBean);
				break;
			case 1: // HouseAd
			default:
				currentView = createHouseAd(sdkBean);
				break;
			}

			// The view creators for codes 7 to 10 return null when their meta-data ID is missing,
			// and then nothing is added. A new view is added while the old ad is still a child;
			// receiveAdView removes the old one later.
			if (currentView != null) {

				// Codes 8, 9 and 10 get a fixed height instead of wrap_content.
				if(adType==8||adType==10||adType==9){
					// 这些SDK使用固定50dp高度
					float density = getResources().getDisplayMetrics().density; 
					// Converts 50dp to pixels, rounding to the nearest pixel: density 1.5 gives
					// (int)(75 + 0.5) = 75, and density 2.0 gives 100.
					int h = (int) (50 * density + 0.5f); 
					LayoutParams paramsMenueAdView = new LayoutParams(
							LayoutParams.FILL_PARENT, h);
				    addView(currentView, paramsMenueAdView);
				}else{
					LayoutParams paramsMenueAdView = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				    addView(currentView, paramsMenueAdView);
				}

			}
		}
	}

	/**
	 * 用于处理多个SDK请求广告
	 */
	private void simultaneousRequest() {
		// Set before any view is built, so a receive that arrives during this round is treated as
		// a simultaneous win.
		simultaneousLoading = true;
		ArrayList<SDKBean> simultaneousList = adManager.getSimultaneousList();

		// The code list is rebuilt for each round, so stopSDK and getSDKView only see the SDKs of
		// the current round.
		simultaneous.clear();
		for (SDKBean bean : simultaneousList) {
			int adType = bean.getSdkCode();

			// 立即加载多SDK中的Admob、Mopub、Mobclix和Admarvel
			switch (adType) {
			// These views are added with default layout params, not the fill-width params
			// directSDK uses. currentView is not set here; receiveAdView picks it from the winning
			// bridge.
			case 3: // Admob
				View admobView = createAdmob(bean);
				addView(admobView);
				simultaneous.add(3);
				break;
			case 4: // Mopub
				View mopubView = createMopub(bean);
				addView(mopubView);
				simultaneous.add(4);
				break;
			case 5: // Mobclix
				View mobclixView = createMobclix(bean);
				addView(mobclixView);
				simultaneous.add(5);
				break;
			case 6: // Admarvel
				View admarvelView = createAdmarvel(bean);
				addView(admarvelView);
				simultaneous.add(6);
				break;
			}
		}
	}

	/**
	 * 创建HouseAd
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createHouseAd(final SDKBean sdkBean) {
		MenueLog.i("Loading houseAd....");

		// The bridge is kept in a field. A later house-ad load replaces it, and with it the
		// listener that carries the older bean.
		houseAdBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		View adView = houseAdBridge.getAdView(getContext(), targetParams);
		// The listener is registered after getAdView has returned the view.
		houseAdBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {

			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "HouseAd onReceiveAd");

				// Callbacks may arrive on an SDK thread, so the result is handed to the handler
				// instead of changing views here.
				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						// The app listener gets this creator's fixed code, 1; the sdkCode argument
						// is not passed on.
						menueAdLayoutListener
								.onReceiveAd(1);
					}
				}

			}

			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "HouseAd onFailedToReceive");

				// A failover code of 0 means this bean has no fallback; the load ends here and the
				// change thread takes over after the interval.
				if (sdkBean.getFailover() != 0) {
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				} else {
					adLoading = false;
				}

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onFailedToReceiveAd(1);
					}
				}
			}

			// Clicks are neither reported nor acted on.
			@Override
			public void onClickAd(int sdkCode) {

			}
		});
		return adView;
	}

	/**
	 * 创建ApkExchange
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createApkExchange(final SDKBean sdkBean) {
		MenueLog.i("Loading ApkExchange....");

		// Uses the plain Context, unlike the network SDKs below, which need the context to be an
		// Activity.
		apkExchangeBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		View adView = apkExchangeBridge.getAdView(getContext(), targetParams);
		apkExchangeBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "APKExchange onReceiveAd");

				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onReceiveAd(2);
					}
				}
			}

			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "APKExchange onFailedToReceive");
				if (sdkBean.getFailover() != 0) {
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				} else {
					adLoading = false;
				}

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onFailedToReceiveAd(2);
					}
				}
			}

			@Override
			public void onClickAd(int sdkCode) {

			}
		});
		return adView;
	}

	/**
	 * 创建Admob
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createAdmob(final SDKBean sdkBean) {
		MenueLog.i("Loading Admob....");

		// A missing ID is only logged; the null or empty value is still passed to the bridge under
		// adUnitId.
		String admobID = AdManager.getpublisherId(
				"ADMOB_PUBLISHER_ID", getContext());

		if (admobID == null || admobID.equals("")) {
			Log.e(TAG, "Can't found ADMOB_PUBLISHER_ID meta");
		}

		admobBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("adUnitId", admobID);

		// The cast throws ClassCastException unless this layout was created with an Activity
		// context. The same holds for codes 4 to 10.
		View adView = admobBridge.getAdView((Activity) getContext(),
				targetParams);

		admobBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Admob onReceiveAd");

				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onReceiveAd(3);
					}
				}

			}

			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Admob onFailedToReceive");

				// Each failure posts the bean that failed, so failover looks up that bean's own
				// failover code and simultaneousFailedSign counts this failure.
				if (sdkBean.getFailover() != 0) {
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				} else {
					adLoading = false;
				}

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onFailedToReceiveAd(3);
					}
				}
			}

			@Override
			public void onClickAd(int sdkCode) {

			}
		});
		return adView;
	}

	/**
	 * 创建Mopub
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createMopub(final SDKBean sdkBean) {
		MenueLog.i("Loading Mopub....");

		// As with code 3, a missing ID is only logged, and the bridge still receives it under
		// mopubID.
		String mopubID = AdManager.getpublisherId("MOPUB_UNIT_ID",
				getContext());

		if (mopubID == null || mopubID.equals("")) {
			Log.e(TAG, "Can't found MOPUB_ADID meta");
		}

		moPubBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("mopubID", mopubID);

		View adView = moPubBridge.getAdView((Activity) getContext(),
				targetParams);
		moPubBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Mopub onReceiveAd");

				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onReceiveAd(4);
					}
				}
			}

			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Mopub onFailedToReceive");

				if (sdkBean.getFailover() != 0) {
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				} else {
					adLoading = false;
				}

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onFailedToReceiveAd(4);
					}
				}
			}

			@Override
			public void onClickAd(int sdkCode) {

			}
		});
		return adView;
	}

	/**
	 * 创建Mobclix
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createMobclix(final SDKBean sdkBean) {
		MenueLog.i("Loading Mobclix....");

		// The ID is read from the com.mobclix.APPLICATION_ID meta-data key and passed under
		// mobclixID even when it is missing.
		String mobclixID = AdManager.getpublisherId(
				"com.mobclix.APPLICATION_ID", getContext());

		if (mobclixID == null || mobclixID.equals("")) {
			Log.e(TAG, "Can't found com.mobclix.APPLICATION_ID meta");
		}

		mobclixBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("mobclixID", mobclixID);

		View adView = mobclixBridge.getAdView((Activity) getContext(),
				targetParams);
		mobclixBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {

			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Mobclix onReceiveAd");

				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onReceiveAd(5);
					}
				}
			}

			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Mobclix onFailedToReceive");

				if (sdkBean.getFailover() != 0) {
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				} else {
					adLoading = false;
				}

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onFailedToReceiveAd(5);
					}
				}
			}

			@Override
			public void onClickAd(int sdkCode) {

			}
		});
		return adView;
	}

	/**
	 * 创建Admarvel
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createAdmarvel(final SDKBean sdkBean) {
		MenueLog.i("Loading Admarvel....");

		String admarvelId = AdManager.getpublisherId(
				"ADMARVEL_PARTNER_ID", getContext());
		String admarvelSiteId = AdManager.getpublisherId(
				"ADMARVEL_BANNER_SITE_ID", getContext());

		// A warning is logged if either value is missing, yet both are still passed on unchanged.
		if (admarvelId == null || admarvelId.equals("") || admarvelSiteId == null
				|| admarvelSiteId.equals("")) {
			Log.e(TAG, "Can't found " + "Admarvel publisherId");
		}

		admarvelBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("admarvelId", admarvelId);
		targetParams.put("admarvelSiteId", admarvelSiteId);

		View adView = admarvelBridge.getAdView((Activity) getContext(),
				targetParams);
		admarvelBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {

			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Admarvel onReceiveAd");

				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onReceiveAd(6);
					}
				}
			}

			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Admarvel onFailedToReceive");

				if (sdkBean.getFailover() != 0) {
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				} else {
					adLoading = false;
				}

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onFailedToReceiveAd(6);
					}
				}
			}

			@Override
			public void onClickAd(int sdkCode) {

			}
		});
		return adView;
	}

	/**
	 * 创建Millennial
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createMillennialBridge(final SDKBean sdkBean) {
		MenueLog.i("Loading Millennial....");

		String apId = AdManager.getpublisherId("MILLENNIAL_APP_ID",
				getContext());

		// Unlike codes 3 to 6, a missing ID aborts creation: null is returned, and directSDK adds
		// no view for it.
		if (apId == null || apId.equals("")) {
			Log.e(TAG, "Can't found MILLENNIAL_APP_ID");
			return null;
		}

		millennialBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("apId", apId);

		View adView = millennialBridge.getAdView((Activity) getContext(),
				targetParams);
		millennialBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {

			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "Millennial onReceiveAd");

				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onReceiveAd(7);
					}
				}
			}

			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "Millennial onFailedToReceive");

				if (sdkBean.getFailover() != 0) {
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				} else {
					adLoading = false;
				}

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onFailedToReceiveAd(7);
					}
				}
			}

			@Override
			public void onClickAd(int sdkCode) {

			}
		});
		return adView;
	}

	/**
	 * 创建JaAmoad
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createJaAmoad(final SDKBean sdkBean) {

		MenueLog.i("Loading JaAmoad....");

		// Creation is aborted, and null returned, when amoad_ID is missing.
		String amoadId = AdManager.getpublisherId("amoad_ID",
				getContext());

		if (amoadId == null || amoadId.equals("")) {
			Log.e(TAG, "Can't found amoad_ID");
			return null;
		}

		jaAmoadBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("amoadId", amoadId);

		// No bridge listener is registered for this SDK, so no failure is ever reported and
		// failover never happens for code 8.
		View adView = jaAmoadBridge.getAdView((Activity) getContext(),
				targetParams);

		Log.i(TAG, "JaAmoad onReceiveAd");

		// The receive is posted right after the view is created. Because this runs on the
		// handler's thread inside directSDK, the message is handled only after directSDK has added
		// the view and stored it in currentView, so that view is the one kept.
		Message msg = new Message();
		msg.what = RECEIVE_AD;
		msg.obj = sdkBean;
		handler.sendMessage(msg);

		synchronized (adListenerLock) {
			if (menueAdLayoutListener != null) {
				menueAdLayoutListener.onReceiveAd(8);
			}
		}

		return adView;
	}

	/**
	 * 创建JaIMobile
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createJaIMobile(final SDKBean sdkBean) {
		MenueLog.i("Loading JaIMobile....");

		String iMoblieId = AdManager.getpublisherId(
				"i-mobile_Publisher_ID", getContext());

		// mid and asid are not checked and may be null; HashMap accepts null values, so they are
		// passed on as they are.
		String mid = AdManager.getpublisherId("i-mobile_mid",
				getContext());
		String asid = AdManager.getpublisherId("i-mobile_asid",
				getContext());

		// Only the publisher ID is required; without it, null is returned and no view is added.
		if (iMoblieId == null || iMoblieId.equals("")) {
			Log.e(TAG, "Can't found i-mobile_Publisher_ID");
			return null;
		}

		 jaIMobileBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("iMoblieId", iMoblieId);
		targetParams.put("mid", mid);
		targetParams.put("asid", asid);

		View adView = jaIMobileBridge.getAdView((Activity) getContext(),
				targetParams);
		jaIMobileBridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {

			@Override
			public void onReceiveAd(int sdkCode) {
				Log.i(TAG, "JaIMobile onReceiveAd");

				Message msg = new Message();
				msg.what = RECEIVE_AD;
				msg.obj = sdkBean;
				handler.sendMessage(msg);

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						// Reported to the app as 10, the same code directSDK uses for this SDK.
						menueAdLayoutListener
								.onReceiveAd(10);
					}
				}
			}

			@Override
			public void onFailedToReceiveAd(int sdkCode) {
				Log.e(TAG, "JaIMobile onFailedToReceive");

				if (sdkBean.getFailover() != 0) {
					Message msg = new Message();
					msg.what = FAILOVER_SDK;
					msg.obj = sdkBean;
					handler.sendMessage(msg);
				} else {
					adLoading = false;
				}

				synchronized (adListenerLock) {
					if (menueAdLayoutListener != null) {
						menueAdLayoutListener
								.onFailedToReceiveAd(10);
					}
				}
			}

			@Override
			public void onClickAd(int sdkCode) {

			}
		});
		return adView;
	}

	/**
	 * 创建JaAdlantis
	 * 
	 * @param sdkBean
	 * @return
	 */
	private View createJaAdlantis(final SDKBean sdkBean) {

		MenueLog.i("Loading JaAdlantis....");

		String adlantisId = AdManager.getpublisherId(
				"Adlantis_Publisher_ID", getContext());

		// The ID is checked for presence only; it is not put into targetParams, which stay empty.
		if (adlantisId == null || adlantisId.equals("")) {
			Log.e(TAG, "Can't found Adlantis_Publisher_ID");
			return null;
		}

		jaAdlantisBridge = MenueAdBridge.getMenueAdBridge(sdkBean);
		Map<String, String> targetParams = new HashMap<String, String>();

		View adView = jaAdlantisBridge.getAdView((Activity) getContext(),
				targetParams);

		Log.i(TAG, "JaAdlantis onReceiveAd");

		// As with code 8, the receive is reported at once with no bridge listener, so failover
		// never applies to code 9.
		Message msg = new Message();
		msg.what = RECEIVE_AD;
		msg.obj = sdkBean;
		handler.sendMessage(msg);

		synchronized (adListenerLock) {
			if (menueAdLayoutListener != null) {
				menueAdLayoutListener.onReceiveAd(9);
			}

		}

		return adView;
	}

	/**
	 * 用于定时更换广告的线程
	 */
	private void initChangeThread() {
		// An interval of 0 turns rotation off: no thread is started.
		if (changeInterval != 0) {
			// At most one thread is started; a call made while it is alive changes nothing.
			if (changeThread == null || !changeThread.isAlive()) {
				// Intervals below 10 seconds are raised to 10: a flush time of 5 becomes 10, and
				// so does any negative value.
				if (changeInterval < 10) {
					changeInterval = 10;
				}

				changeT1 = System.currentTimeMillis();
				changeThread = new Thread() {
					public void run() {
						// The loop ends within one poll after onDestroy sets isLive to false.
						while (isLive) {
							changeT2 = System.currentTimeMillis();
							// The interval is in seconds: with 20, a request is posted once more
							// than 20000 ms have passed since changeT1 and the window has focus.
							if (changeT2 - changeT1 > changeInterval * 1000
									&& !isPause) {
								handler.sendEmptyMessage(RANDOM_SDK);
							}
							// While a load is in flight, changeT1 keeps following the clock, so
							// the countdown starts only when adLoading turns false.
							if (adLoading)
								changeT1 = changeT2;

							try {
								// Polling every 500 ms means a rotation can start up to about half
								// a second after the interval ends.
								sleep(500);
							} catch (InterruptedException e) {
								// An interrupt is only printed; the loop goes on while isLive
								// holds.
								e.printStackTrace();
							}
						}
					}
				};
				changeThread.start();
			}
		}
	}

	public void setMenueAdLayoutListener(
			MenueAdLayoutListener menueAdLayoutListener) {
		// Uses the same lock as the callbacks, so a callback calls either the old listener or the
		// new one, never a half-swapped value.
		synchronized (adListenerLock) {
			this.menueAdLayoutListener = menueAdLayoutListener;
		}
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing window focus pauses only the change thread's timed requests; the handler still
		// processes failover and receive messages.
		if (hasWindowFocus) {
			isPause = false;
		} else {
			isPause = true;
		}
	}

	public void onDestroy() {
		// Clearing the listener under the lock means any callback after this point sees null and
		// notifies no one.
		synchronized (adListenerLock) {
			menueAdLayoutListener = null;
		}
		// Stops the change thread's loop and makes the handler drop every later message.
		isLive = false;
	}
}
