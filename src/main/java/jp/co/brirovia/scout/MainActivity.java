/*
 * Sets up the MoAActivity host that runs the game as a MIDlet. It fixes a 240×240 virtual screen,
 * scales that screen to the display while leaving room for an ad strip, and names the MIDlet class
 * and the jad file to load. Flurry sessions follow onStart and onStop, the ad layout is wired in
 * onResume, and it is torn down in onDestroy.
 */
package jp.co.brirovia.scout;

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
import jp.co.pelvedex.moalib.R;

public class MainActivity extends MoAActivity {

	private static final int APPLI_WIDTH = 240; // Please initialize according to jad file
	private static final int APPLI_HEIGHT = 240;// Please initialize according to jad file
	private static final int ADMOB_BASE_HEIGHT = 50;
	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	private static final String MOPUB_ID = "xxx";

	MenueAdLayout adLayout;

	@Override
	protected void onApplicationConfig(int density){

		APP    = "スカウト";

		deleteSoundChache(); // Delete caches of sound file
		setDeadSpaceHeightPercent(0); // Height of dead space
		setLayoutType(LAYOUT_TYPE_ARROW);
		setEnableOrientationSensor(false);
		setOrientationSensorAngle(15.0f);
		setDoubleBuffer(false);

		setSmallFontSize(12,"px");
		setMediumFontSize(14,"px");
		setLargeFontSize(16,"px");


		setInputStreamAvailableSupport(true);

		/* Initialize according to Canvas Size */
		setVirtualScreenSize(APPLI_WIDTH, APPLI_HEIGHT);

		// The scale factor is derived from the real display size in pixels.
		Display d = getWindowManager().getDefaultDisplay();

		int d_width  = d.getWidth();
		int d_height = d.getHeight();

		float r_width  = d_width  / (float)APPLI_WIDTH;
		float r_height = d_height / (float)APPLI_HEIGHT;

		// Uses the smaller ratio so the whole square fits. On a 480×800 display, r_width is 2.0
		// and r_height is about 3.33, so rate is 2.0.
		float rate = (r_width < r_height) ? r_width : r_height;
		setExpansionRate(rate);

		/* Height left for the game and the space remaining below it */
		int game_height = d_height - 40;
		// Space left below the scaled game inside the height minus 40 px. On 480×800 at rate 2.0
		// this is 760 − 480 = 280.
		int rest_px = (int) (game_height - 240.0 * getExpansionRate());

		/* Size for ad */
		int ad_height = (int) (ADMOB_BASE_HEIGHT * getResources().getDisplayMetrics().density);

		// The ad strip is 50 dp converted to pixels, so at a density of 1.5 it is 75 px, and it is
		// subtracted from the space left.
		setAdInfo(MOPUB_ID, ad_height);
		rest_px -= ad_height;

		/* Shrink the game when the remaining space gets too small */
		if(rest_px * 4 <= d_height){
			// Fits the game into the height that remains after keeping a quarter of the display
			// free and making room for the ad. On 480×640 at density 1.5, rest_px is 600 − 480 −
			// 75 = 45, and 180 ≤ 640, so rate becomes (600 − 160 − 75) / 240 ≈ 1.52.
			rate = (game_height - d_height / 4.0f - ad_height) / (float) APPLI_HEIGHT;
			// This step can only shrink the scale, never enlarge it.
			if(rate <= getExpansionRate()){
				setExpansionRate(rate);
			}
		}
	}

	/*---------------------------------------------------*/

	public MIDlet createMIDlet() {
		MIDlet midlet = null;
		try {
			// The MIDlet is loaded by name through reflection. Any failure prints the stack trace
			// and returns null.
			midlet = (MIDlet) Class.forName("unnamed.scout").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return midlet;
	}

	/*---------------------------------------------------*/

	protected String getJadFile()   { return "scout.jad";   }

	/*---------------------------------------------------*/

	protected String getRedirectURL(String key) {
		// The key is ignored, so every key gets the same address.
		return "http://sp-game.example/top.php?m_cd=am";
	}

	/*---------------------------------------------------*/

	/**
	 * Process when app is executed
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each visible period is one analytics session.
		FlurryAgent.onStartSession(this, FLURRY_ID);
	}

	/**
	 * Process when app is finished
	 */
	@Override
	protected void onStop()  {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/*---------------------------------------------------*/

	@Override
	protected void onResume() {
		super.onResume();

		// The ad layout is wired up only when the ad ID is non-empty.
		if(!getAdID().equals("")){
			adLayout = (MenueAdLayout) findViewById(R.id.ad);
			adLayout.setVisibility(View.VISIBLE);
			adLayout.setMenueAdLayoutListener(new MenueAdLayoutListener(){
				public void onReceiveAd(int networkNo) {
					// The strip gets a black background only after an ad has arrived.
					adLayout.setBackgroundColor(Color.BLACK);
				}
				public void onFailedToReceiveAd(int networkNo) {
				}
				public void onClickAd(int networkNo) {
				}
			});
		}
	}

	/*---------------------------------------------------*/

	@Override
	protected void onPause() {
		super.onPause();

	}

	/*---------------------------------------------------*/

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adLayout != null){
			adLayout.onDestroy();
		}
		// The layout's own cleanup runs first, then the shared AdManager is released.
		AdManager.onDestroy();
	}

	/*---------------------------------------------------*/

	/* Shows a random banner image in the banner space */
	protected void setBannerAdSpace(final int[] banners){
		post(new Runnable() {
			public void run() {
				View v = null; // this layout has no banner view
				if(v != null){
					Random rnd = new Random(System.currentTimeMillis());
					v.setBackgroundResource(banners[rnd.nextInt(banners.length)]);
					v.setVisibility(View.VISIBLE);
					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// To open au market, enter URL to app page
							startURL("");
						}
					});
				}
			}
		}, false);
	}


	/*---------------------------------------------------*/


}
