// Stand-in for the ApkExchange SDK, which cannot be had here: see README.
package fm.menue.apk.exchange;

public interface ApkExchangeListener {
	void onReceiveApkExchange(ApkExchangeView view);

	void onFailedToReceiveApkExchange(ApkExchangeView view);

	void onClickApkExchange(ApkExchangeView view);
}
