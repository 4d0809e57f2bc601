/*
 * Robolectric tests of ad bridges. ask builds a bridge for a code, requests its view, and then
 * attaches a listener that records each callback as text in events. One test forces a timeout for
 * codes 6 and 10 and expects exactly one failure under the code that was asked. The other test
 * calls the listener stored in the code-3 view's listener field and expects a click report.
 */
package cn.brirovia.ad;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;

import cn.brirovia.ad.content.SDKBean;
import jp.co.ixrilia.scout.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AdBridgeTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> events = new ArrayList<String>();

	/** A bridge of the network, asked for its ad, that reports to this test. */
	private MenueAdBridge ask(int code) {
		MenueAdBridge bridge = MenueAdBridge.getMenueAdBridge(new SDKBean(code, 0, false));
		bridge.getAdView(activity, Map.of("mid", "1", "asid", "2"));
		// The listener is attached only after getAdView returns, so a bridge must report its
		// result later than the request call, as HouseAdBridge does by posting to the main thread.
		bridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
			public void onReceiveAd(int sdkCode) {
				events.add("received " + sdkCode);
			}

			public void onFailedToReceiveAd(int sdkCode) {
				events.add("failed " + sdkCode);
			}

			public void onClickAd(int sdkCode) {
				events.add("clicked " + sdkCode);
			}
		});
		return bridge;
	}

	@Test
	public void aRequestWithNoAnswerInTimeFailsUnderTheCodeOfTheNetworkAsked() {
		for (int code : new int[] { 6, 10 }) {
			// events is cleared for each code, so each assertion sees only that code's report.
			events.clear();
			ask(code).timeOut();
			assertEquals(List.of("failed " + code), events);
		}
	}

	@Test
	public void leavingTheAppThroughAnAdmobAdIsAClick() throws Exception {
		View view = ask(3).getCurrentView();
		// what the network calls when the user leaves the app through the ad
		Field listener = view.getClass().getDeclaredField("listener");
		// setAccessible lets the test read the field whatever its declared access.
		listener.setAccessible(true);
		((AdListener) listener.get(view)).onLeaveApplication((Ad) view);
		assertEquals(List.of("clicked 3"), events);
	}
}
