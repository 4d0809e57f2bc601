package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import android.view.KeyEvent;

import jp.co.ixrilia.scout.AppHost;
import jp.co.ixrilia.scout.AppTestRunner;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoutTest {

	@Test
	public void theAppStartsAndShowsTheGame() throws Exception {
		AppHost host = AppHost.start();
		host.screenshot("test-start");
		final int y = scout.c.markerY;
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		host.waitFor(() -> scout.c.markerY == y - 8);
		assertEquals(y - 8, scout.c.markerY);
	}
}
