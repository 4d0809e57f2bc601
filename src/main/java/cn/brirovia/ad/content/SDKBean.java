/*
 * Holds the setting for one ad channel, read from one sdk.N line of the properties file. It has no
 * setters, so a bean never changes after it is built.
 */
package cn.brirovia.ad.content;

/**
 * 一个广告渠道的设定: SDK代码, failover时使用的SDK代码(0为无), 是否同时启动
 */
public class SDKBean {

	private int sdkCode;
	private int failover;
	private boolean simultaneous;

	public SDKBean(int sdkCode, int failover, boolean simultaneous) {
		this.sdkCode = sdkCode;
		this.failover = failover;
		this.simultaneous = simultaneous;
	}

	public int getSdkCode() {
		return sdkCode;
	}

	public int getFailover() {
		return failover;
	}

	public boolean isSimultaneous() {
		return simultaneous;
	}
}
