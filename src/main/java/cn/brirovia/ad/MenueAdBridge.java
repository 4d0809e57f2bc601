/*
 * Defines the base that each ad network bridge extends, plus a factory that picks a bridge by
 * sdkCode. A caller gets a bridge, sets a MenueAdBridgeListener, then calls getAdView. Subclasses
 * share timer, timeOut, isDied and adListener between SDK callbacks and their timer task, and
 * forward results only while timeOut is false and a listener is set.
 */
package cn.brirovia.ad;

import android.content.Context;
import android.view.View;

import cn.brirovia.ad.content.SDKBean;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Timer;

/**
 * 广告渠道的桥接类，必须实现该类才能桥接
 *
 */
abstract class MenueAdBridge {

	SDKBean sdkBean;
	MenueAdBridgeListener adListener;
	Timer timer;
	boolean timeOut = false;		//界面是否超时
	boolean isDied = false;
	
	public MenueAdBridge(SDKBean sdkBean) {
		this.sdkBean = sdkBean;
	}
	
	/**
	 * 根据sdkCode获得广告渠道的桥接对象
	 * @param sdkBean 广告渠道的bean
	 * @return 桥接类实体 
	 */
	public static MenueAdBridge getMenueAdBridge(SDKBean sdkBean) {
		MenueAdBridge menueAdBridge;
		int sdkCode = sdkBean.getSdkCode();
		try {
			// Codes 2 to 10 are loaded by class name, so a network class is loaded only when its
			// code is chosen. Unknown codes fall back to HouseAdBridge.
			switch (sdkCode) {
			case 1:
				menueAdBridge = new HouseAdBridge(sdkBean);
				break;
			case 2:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.ApkExchangeBridge",sdkBean);
				break;
			case 3:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.AdmobBridge",sdkBean);
				break;
			case 4:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.MoPubBridge",sdkBean);
				break;
			case 5:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.MobclixBridge",sdkBean);
				break;
			case 6:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.AdmarvelBridge",sdkBean);
				break;
			case 7:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.MillennialBridge",sdkBean);
				break;
			case 8:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.JaAmoadBridge",sdkBean);
				break;
			case 9:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.JaAdlantisBridge",sdkBean);
				break;
			case 10:
				menueAdBridge = initMenueAdBridge("cn.brirovia.ad.JaIMobileBridge",sdkBean);
				break;
			default:
				menueAdBridge = new HouseAdBridge(sdkBean);
				break;
			}
		} catch (VerifyError ve) {
			ve.printStackTrace();
			menueAdBridge = new HouseAdBridge(sdkBean);
		}
		return menueAdBridge;
	}
	
	private static MenueAdBridge initMenueAdBridge(String className,SDKBean sdkBean) {
		MenueAdBridge tmpMenueAdBridge = null;
		try {
			Class<?> adClass = Class.forName(className);
			Constructor<?> adConstructor = adClass.getConstructor(new Class[]{SDKBean.class});
			tmpMenueAdBridge = (MenueAdBridge)adConstructor.newInstance(new Object[]{sdkBean});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpMenueAdBridge;
	}
	
	/**
	 * 设置广告回调
	 * @param adListener 回调的listener
	 */
	protected void setMenueAdBridgeListener(MenueAdBridgeListener adListener) {
		this.adListener = adListener;
	}
	/**
	 * 获得广告的视图
	 * @param context  用于管理容器配置信息的上下文
	 * @param targetParams 广告渠道的特殊参数
	 * @return 返回广告的视图
	 */
	public abstract View getAdView(Context context,Map<String, String> targetParams);

	/**
	 * 获得当前广告渠道的视图，便于客户端处理
	 * @return 返回广告的视图
	 */
	public abstract View getCurrentView();
	
	/**
	 * 广告请求超时处理
	 */
	abstract void timeOut();

    /**
     * Setting timeOut means later SDK callbacks are only logged. Dropping the listener means
     * subclass timeOut checks see null and do nothing.
     */
    void destroy() {
        timeOut = true;
        adListener = null;
    }

    /**
     * Unlike destroy, this keeps the listener, so a subclass timer task can still report failure
     * if no result has set isDied.
     */
    public void stop() {
        timeOut = true;
    }
    
    public SDKBean getSdkBean() {
        return sdkBean;
    }
}
