/*
 * The app-side form of the three outcomes; each call gets the channel's SDK code.
 */
package cn.brirovia.ad;

/**
 * MenueAdLayout向客户端报告广告的结果, 参数为SDK代码
 */
public interface MenueAdLayoutListener {

	void onReceiveAd(int sdkCode);

	void onFailedToReceiveAd(int sdkCode);

	void onClickAd(int sdkCode);
}
