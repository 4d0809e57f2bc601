/*
 * Callbacks a channel bridge uses for each ad outcome, passing its SDK code.
 */
package cn.brirovia.ad;

/**
 * 广告渠道的桥接类向MenueAdLayout报告结果
 */
interface MenueAdBridgeListener {

	void onReceiveAd(int sdkCode);

	void onFailedToReceiveAd(int sdkCode);

	void onClickAd(int sdkCode);
}
