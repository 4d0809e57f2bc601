/*
 * Loads the ad channel list from the assets properties file into one process-wide singleton, then
 * picks a channel at random for each request. getAdManager must come first: it keeps the
 * application context and replaces the listener on every call. getHeadFile then fills sdkList and
 * simultaneousList and reports initFinish or initFailed to that listener, and the getters and
 * randomSDK read what it stored. onDestroy drops the singleton, so the next getAdManager builds a
 * fresh one with empty lists.
 */
package cn.brirovia.ad.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.brirovia.ad.content.SDKBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

/**
 * 广告管理器: 读取广告设定(assets/menue_ad.properties), 随机选择广告渠道
 */
public class AdManager {

	/** 广告设定的读取结果 */
	public interface AdManagerListener {
		void initFinish();

		void initFailed();
	}

	private static final String TAG = "MenueAd";
	/** 广告设定文件 */
	private static final String CONFIG_FILE = "menue_ad.properties";
	/** HouseAd的SDK代码 */
	private static final int HOUSE_AD = 1;

	private static AdManager adManager;

	private Context context;
	private AdManagerListener listener;
	private boolean loaded = false;
	private ArrayList<SDKBean> sdkList = new ArrayList<SDKBean>();
	private ArrayList<SDKBean> simultaneousList = new ArrayList<SDKBean>();
	/** 更换广告的间隔(秒) */
	long flushTime = 20;
	private Random random = new Random();

	private AdManager(Context context) {
		this.context = context;
	}

	public static synchronized AdManager getAdManager(Context context, AdManagerListener listener) {
		if (adManager == null) {
			// The application context is stored, so the singleton does not hold on to the activity
			// it was first asked from.
			adManager = new AdManager(context.getApplicationContext());
		}
		adManager.listener = listener;
		return adManager;
	}

	/**
	 * 读取广告设定(只读一次), 然后通知initFinish或initFailed
	 */
	public void getHeadFile() {
		if (!loaded) {
			try {
				InputStream in = context.getAssets().open(CONFIG_FILE);
				Properties config = new Properties();
				config.load(in);
				in.close();
				// flushTime stays at 20 when the key is absent. A non-numeric value throws
				// NumberFormatException, which the catch below handles, so the whole load fails.
				flushTime = Long.parseLong(config.getProperty("flushTime", "20").trim());
				// Keys are read as sdk.1, sdk.2 and so on, and reading stops at the first missing
				// index: with sdk.1 and sdk.3 but no sdk.2, only sdk.1 is kept. Each value is
				// code,failover,simultaneous, so 3,1,true gives code 3, failover 1 and
				// simultaneous true. A line with fewer than three fields throws and fails the
				// load.
				for (int i = 1; config.getProperty("sdk." + i) != null; i++) {
					String[] values = config.getProperty("sdk." + i).split(",");
					SDKBean bean = new SDKBean(Integer.parseInt(values[0].trim()),
							Integer.parseInt(values[1].trim()), Boolean.parseBoolean(values[2].trim()));
					sdkList.add(bean);
					if (bean.isSimultaneous()) {
						simultaneousList.add(bean);
					}
				}
				loaded = true;
			} catch (Exception e) {
				Log.e(TAG, "Can't load " + CONFIG_FILE + ": " + e);
				// Both lists are cleared so that a read failing halfway leaves no channels behind.
				// loaded stays false, so the next call reads the file again.
				sdkList.clear();
				simultaneousList.clear();
			}
		}
		// Reported on every call, even after an earlier successful load, to whichever listener
		// getAdManager set last.
		if (listener != null) {
			if (loaded) {
				listener.initFinish();
			} else {
				listener.initFailed();
			}
		}
	}

	/**
	 * 在HouseAd以外的渠道中随机选择一个; 没有时返回HouseAd
	 */
	public SDKBean randomSDK() {
		ArrayList<SDKBean> networks = new ArrayList<SDKBean>();
		// Used when the list has no code-1 entry: no failover and not simultaneous.
		SDKBean houseAd = new SDKBean(HOUSE_AD, 0, false);
		for (SDKBean bean : sdkList) {
			if (bean.getSdkCode() == HOUSE_AD) {
				houseAd = bean;
			} else {
				networks.add(bean);
			}
		}
		if (networks.isEmpty()) {
			return houseAd;
		}
		// The pick is uniform over the other channels. With codes 1, 3 and 6 listed, 3 and 6 each
		// have a chance of 1/2. Code 1 comes back only when no other channel exists, which
		// includes the case where nothing was loaded.
		return networks.get(random.nextInt(networks.size()));
	}

	public ArrayList<SDKBean> getSdkList() {
		return sdkList;
	}

	public long getFlushTime() {
		return flushTime;
	}

	public boolean isHaveSimultaneousList() {
		return !simultaneousList.isEmpty();
	}

	public ArrayList<SDKBean> getSimultaneousList() {
		return simultaneousList;
	}

	/**
	 * Manifest的<meta-data>的值(字符串); 没有时返回null
	 */
	public static String getpublisherId(String name, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A value of any meta-data type becomes a string through String.valueOf, so an integer
			// 123 gives "123".
			if (info.metaData != null && info.metaData.get(name) != null) {
				return String.valueOf(info.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
		}
		return null;
	}

	public static synchronized void onDestroy() {
		// The lists go with the instance, so the next getAdManager must call getHeadFile again.
		adManager = null;
	}
}
