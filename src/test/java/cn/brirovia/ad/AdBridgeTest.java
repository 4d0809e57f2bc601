package cn.brirovia.ad;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;

import cn.brirovia.ad.content.SDKBean;
import jp.co.ixrilia.scout.AppTestRunner;

@RunWith(AppTestRunner.class)
public class AdBridgeTest {

	@Test
	public void aRequestWithNoAnswerInTimeFailsUnderTheCodeOfTheNetworkAsked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int code : new int[] { 6, 10 }) {
			final List<Integer> failed = new ArrayList<Integer>();
			MenueAdBridge bridge = MenueAdBridge.getMenueAdBridge(new SDKBean(code, 0, false));
			bridge.setMenueAdBridgeListener(new MenueAdBridgeListener() {
				public void onReceiveAd(int sdkCode) {
				}

				public void onFailedToReceiveAd(int sdkCode) {
					failed.add(sdkCode);
				}

				public void onClickAd(int sdkCode) {
				}
			});
			bridge.getAdView(activity, Map.of("mid", "1", "asid", "2"));
			bridge.timeOut();
			assertEquals(List.of(code), failed);
		}
	}
}
