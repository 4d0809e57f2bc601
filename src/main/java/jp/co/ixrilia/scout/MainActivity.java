/*
 * Runs a MIDlet game inside an Android activity built on MoAActivity. onApplicationConfig sets up
 * a 240x240 virtual screen and picks a scale that fits the display. It then shrinks that scale
 * when the arrow-control zone left under the banner ad would be too small. The lifecycle hooks
 * open and close a Flurry session and attach an ad listener on resume. They release the ad layout
 * and AdManager on destroy. createMIDlet loads the game class by reflection.
 */
package jp.co.ixrilia.scout;

import android.graphics.Color;
import android.view.Display;
import android.view.View;

import cn.brirovia.ad.MenueAdLayout;
import cn.brirovia.ad.MenueAdLayoutListener;
import cn.brirovia.ad.manager.AdManager;

import com.flurry.android.FlurryAgent;

import java.util.Random;

import javax.microedition.midlet.MIDlet;

import jp.co.pelvedex.moalib.MoAActivity;

public class MainActivity extends MoAActivity {

	/** MopuB ID */
	private static final String MOPUB_ID = "xxx";

	/** Flurry ID */
	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	/** アプリケーション横方向の画面解像度 */
	private static final int APPLI_WIDTH     = 240;
	/** アプリケーション縦方向の画面解像度 */
	private static final int APPLI_HEIGHT    = 240;

	/** ADMOBのバナー高さ */
	private static final int ADMOB_BASE_HEIGHT = 50;

	/**
	 *   オリエンテーション/拡大率/デッドスペースの設定を変更
	 */
	@Override
	protected void onApplicationConfig(int density) {
// アプリ識別名
		APP = "スカウト";

// ★RMS関連の設定
		deleteSoundChache();
		
// ★オレンテーション/水平または垂直/拡大率/デッドスペースの自動割合の変更設定
		setDeadSpaceHeightPercent(0);
		setLayoutType(LAYOUT_TYPE_ARROW);

// センサー関連の設定
		setEnableOrientationSensor(false);
		//シェイクにおける方向感度
		setOrientationSensorAngle(15);

// パフォーマンス関連の設定
		// ダブルバッファの設定
		setDoubleBuffer(false);

// フォントの設定
		// 一番小さいフォントサイズ
		setSmallFontSize(12, "px");
		// 中間のフォントサイズ
		setMediumFontSize(14, "px");
		// 一番大きいフォントサイズ
		setLargeFontSize(16, "px");

// Input Streamのavailableの対応設定
		setInputStreamAvailableSupport(true);
		
// 自動的な配置設定
		setVirtualScreenSize(APPLI_WIDTH, APPLI_HEIGHT);

// 自動的な解像度の割合の変更設定を変更
		Display d = getWindowManager().getDefaultDisplay();

		final int configureWidth = d.getWidth();
		final int configureHeight = d.getHeight();
		float expansionRateWidth = configureWidth / ((float)APPLI_WIDTH);
		float expansionRateHeight = configureHeight / ((float)APPLI_HEIGHT);

		// Takes the smaller of the two ratios so the square virtual screen fits both axes; e.g.
		// 480x800 gives 2.0 and 3.33, so 2.0 is used.
		setExpansionRate((expansionRateWidth < expansionRateHeight) ? expansionRateWidth : expansionRateHeight);

// バナー広告の表示
		// 通知バーの高さを抜いた画面高さ
		int finalHeight = configureHeight - 40;
		// バナーの高さを抜いた画面高さ（矢印のゾーンへ）
		int finalHeightForArr = (int)(finalHeight - APPLI_HEIGHT * getExpansionRate());

		// Admobのサイズ
		int adMobHeight = (int)(ADMOB_BASE_HEIGHT * getResources().getDisplayMetrics().density);
		// setBannerAdSpace posts its work, so the banner drawable is applied later, after this
		// config step returns.
		setAdInfo(MOPUB_ID, adMobHeight);
		setBannerAdSpace(new int[]{
			R.drawable.ba
		});
			
		// 現在のバナーを抜いた高さに置いて矢印のゾーンの大きさを取得
		float arrowPixel = finalHeightForArr - adMobHeight;

		// 矢印のゾーンが画面高さの1/4以下の時
		if (arrowPixel * 4 <= configureHeight) {
			// 拡大率変更(バナーを抜いた上で一番下のバナー(縦)・中間の矢印・上のバナー)
			float rate = (finalHeight - (configureHeight / 4.0F) - adMobHeight) / ((float)APPLI_HEIGHT);
			// Worked case on 480x640 at density 1.0: finalHeight is 600 and finalHeightForArr is
			// 600 - 480 = 120, so arrowPixel is 120 - 50 = 70. Since 280 <= 640, rate is (600 -
			// 160 - 50) / 240 = 1.625, which is below 2.0 and replaces it. The rate is only ever
			// lowered here, never raised.
			if (rate <= getExpansionRate()) {
				setExpansionRate(rate);
			}
		}
	}
	
	/**
	 *   MIDletのﾒｲﾝｸﾗｽﾌｧｲﾙをnewしてreturn
	 */
	@Override
	public MIDlet createMIDlet() {
		MIDlet mi = null;
		try {
			// Any failure to find or instantiate the class is only printed, so this method then
			// returns null.
			mi = (MIDlet)Class.forName("unnamed.scout").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mi;
	}
	
	/**
	 *   MIDletの名前(xxx.jad)
	 */
	@Override
	protected String getJadFile() {
		return "scout.jad";
	}

	/**
	 * リダイレクトURL(※Activityの設定)
	 */
	@Override
	protected String getRedirectURL(String url) {
		// The url argument is ignored; every request gets the same fixed address.
		return "http://games.example/top.php?m_cd=am";
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, FLURRY_ID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 広告がある場合には、設定する
		if(!getAdID().equals("")) {
			// The cast requires the view with id ad to be a MenueAdLayout; this field is only set
			// here.
			adLayout = (MenueAdLayout) findViewById(R.id.ad);
			adLayout.setVisibility(View.VISIBLE);
			adLayout.setMenueAdLayoutListener(new MenueAdLayoutListener() {
				@Override
				public void onFailedToReceiveAd(int resultCode) {
				}
				@Override
				public void onClickAd(int resultCode){
				}
				@Override
				public void onReceiveAd(int resultCode){
				// The same view got a random banner drawable from setBannerAdSpace; a received ad
				// replaces that with a black background.
				adLayout.setBackgroundColor(Color.BLACK);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adLayout stays null if onResume never took the ad branch, hence the check.
		if(adLayout != null) adLayout.onDestroy();
		AdManager.onDestroy();
	}

	MenueAdLayout adLayout;


	protected void setBannerAdSpace(final int[] banners){
		post(new Runnable() {
			@Override
			public void run() {
				View v = findViewById(R.id.ad);
				if(v != null){
					Random rnd = new Random(System.currentTimeMillis());
					// banners must be non-empty, since nextInt(0) throws; the current caller
					// passes one drawable.
					v.setBackgroundResource(banners[rnd.nextInt(banners.length)]);
					v.setVisibility(View.VISIBLE);					
					v.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {
						    startURL("");
					    }
					});
				}
			}
		}, false);
	}
	
}
