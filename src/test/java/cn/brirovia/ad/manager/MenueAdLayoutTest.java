/*
 * Tests MenueAdLayout's ad rotation under Robolectric. Each test clears the manager and builds a
 * fresh activity, and may replace the manager's network list through configure(). It then attaches
 * the layout and drains the main looper before checking what the listener recorded and private
 * fields read by reflection. The received and failed lists collect the network codes passed to the
 * listener, and their order and sizes are what most assertions check. A layout built by a test is
 * destroyed after it.
 */
package cn.brirovia.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.brirovia.ad.MenueAdLayout;
import cn.brirovia.ad.MenueAdLayoutListener;
import cn.brirovia.ad.content.SDKBean;
import jp.co.ixrilia.scout.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MenueAdLayoutTest {

	private Activity activity;
	private MenueAdLayout layout;
	private final List<Integer> received = new ArrayList<Integer>();
	private final List<Integer> failed = new ArrayList<Integer>();

	@Before
	public void setUp() {
		// The manager is cleared before every test, since configure() changes its network list and
		// flushTime through the object getAdManager returns.
		AdManager.onDestroy();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (layout != null) {
			layout.onDestroy();
		}
	}

	/** The shipped configuration, or the given networks in its place. */
	private AdManager configure(SDKBean... networks) {
		AdManager manager = AdManager.getAdManager(activity, null);
		// The shipped configuration is loaded first, so calling configure() with no networks keeps
		// its list as it stands.
		manager.getHeadFile();
		if (networks.length > 0) {
			// The loaded list is emptied and refilled in argument order, so a test sees only the
			// networks it passes.
			manager.getSdkList().clear();
			for (SDKBean network : networks) {
				manager.getSdkList().add(network);
			}
		}
		return manager;
	}

	private void showLayout() {
		layout = new MenueAdLayout(activity);
		layout.setMenueAdLayoutListener(new MenueAdLayoutListener() {
			public void onReceiveAd(int sdkCode) {
				received.add(sdkCode);
			}

			public void onFailedToReceiveAd(int sdkCode) {
				failed.add(sdkCode);
			}

			public void onClickAd(int sdkCode) {
			}
		});
		// Attaching the layout to the activity is what starts the first request in these tests, so
		// listener and layout must be set up before this call.
		activity.setContentView(layout);
		// Runs everything posted to the main looper, so the first request and any failovers it
		// triggers finish before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the layout counts a load as running, which holds the change thread back. */
	private boolean adLoading() throws Exception {
		// Reads the private field by name, so renaming it in MenueAdLayout makes these tests fail
		// with NoSuchFieldException.
		Field adLoading = MenueAdLayout.class.getDeclaredField("adLoading");
		adLoading.setAccessible(true);
		return adLoading.getBoolean(layout);
	}

	/** The change thread keeps real time. */
	private static void runMainLooperFor(long millis) throws InterruptedException {
		// Sleeps in 50 ms steps and idles the main looper after each, so messages the change
		// thread posts in real time get handled; a 4000 ms call gives about 80 idles.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void failsOverToTheHouseAd() {
		showLayout();

		// With the shipped list every network fails, the last failure carries code 4, and the ad
		// finally shown is code 1 as a single ImageView with a drawable.
		assertTrue(failed.toString(), failed.size() >= 1 && failed.get(failed.size() - 1) == 4);
		assertEquals(List.of(1), received);
		assertEquals(1, layout.getChildCount());
		assertTrue(((ImageView) layout.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void publisherIdsComeFromTheManifest() throws Exception {
		assertEquals("YOUR_ADMOB_PUBLISHER_ID", AdManager.getpublisherId("ADMOB_PUBLISHER_ID", activity));
		Bundle metaData = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		metaData.putInt("i-mobile_mid", 12345);
		assertEquals("12345", AdManager.getpublisherId("i-mobile_mid", activity));
		assertEquals(null, AdManager.getpublisherId("MILLENNIAL_APP_ID", activity));
	}

	@Test
	public void failoverStopsAfterMaxFailover() throws Exception {
		// Both networks are set to fail, so no ad can arrive.
		configure(new SDKBean(3, 4, false), new SDKBean(4, 3, false));
		showLayout();

		// One first attempt plus MAX_FAILOVER retries: the failover stops there, and the loading
		// flag is cleared so the change thread is not held back.
		assertEquals(1 + MenueAdLayout.MAX_FAILOVER, failed.size());
		assertEquals(List.of(), received);
		assertFalse(adLoading());
	}

	@Test
	public void aRequestDroppedWhileTheLayoutIsHiddenEndsTheLoad() throws Exception {
		configure(new SDKBean(1, 0, false));
		layout = new MenueAdLayout(activity);
		// With the layout GONE the request is dropped; the test expects no child view and the
		// loading flag back to false.
		layout.setVisibility(View.GONE);
		activity.setContentView(layout);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, layout.getChildCount());
		assertFalse(adLoading());
	}

	@Test
	public void everyChangeAsksANetworkAndEndsWithAnAd() throws Exception {
		showLayout();
		Field handler = MenueAdLayout.class.getDeclaredField("handler");
		handler.setAccessible(true);
		// Each pass sends the change message once more, so after pass n received holds n copies of
		// 1, counting the ad from showLayout; failed must grow each time because a network is
		// tried before the house ad.
		for (int change = 2; change <= 6; change++) {
			int asked = failed.size();
			// what the change thread sends when the interval has passed
			((Handler) handler.get(layout)).sendEmptyMessage(0);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(failed.size() > asked);
			assertEquals(Collections.nCopies(change, 1), received);
			assertEquals(1, layout.getChildCount());
		}
	}

	@Test
	public void anUnknownCodeShowsTheHouseAd() {
		// Code 42 matches no network, and the layout falls back to the house ad, code 1.
		configure(new SDKBean(42, 0, false));
		showLayout();

		assertEquals(List.of(1), received);
	}

	@Test
	public void adsChangeNoMoreOftenThanEveryTenSeconds() throws Exception {
		// flushTime is set to 1, yet the ad must not change after 4 s and must change once by
		// about 11.5 s, so the layout keeps a ten-second floor.
		configure(new SDKBean(1, 0, false)).flushTime = 1;
		showLayout();
		assertEquals(1, received.size());

		runMainLooperFor(4000);
		assertEquals(1, received.size());

		runMainLooperFor(7500);
		assertEquals(2, received.size());
	}
}
