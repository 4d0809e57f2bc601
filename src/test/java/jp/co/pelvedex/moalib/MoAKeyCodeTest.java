/*
 * Fills the key assignment from the app's resources, then checks that Android key codes convert to
 * MIDP codes, including codes that have no entry.
 */
package jp.co.pelvedex.moalib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import jp.co.ixrilia.scout.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.KeyEvent;

@RunWith(AppTestRunner.class)
public class MoAKeyCodeTest {

	@Test
	public void androidKeysMapToMidpKeysThroughTheAssignmentXml() {
		// Called first, so the conversions read a table filled from the resources.
		MoAKeyCode.initKeyAssigne(RuntimeEnvironment.getApplication().getResources());

		assertEquals(MoAKeyCode.UP, MoAKeyCode.convertAndroidToMidpKeyCode(KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(MoAKeyCode.SELECT, MoAKeyCode.convertAndroidToMidpKeyCode(KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(MoAKeyCode.NUM5, MoAKeyCode.convertAndroidToMidpKeyCode(KeyEvent.KEYCODE_5));
		assertEquals(MoAKeyCode.POUND, MoAKeyCode.convertAndroidToMidpKeyCode(KeyEvent.KEYCODE_POUND));
		// unassigned, and past the table
		assertEquals(MoAKeyCode.IGNORE_KEY, MoAKeyCode.convertAndroidToMidpKeyCode(KeyEvent.KEYCODE_A));
		// 300 lies past the table's end; it must give IGNORE_KEY and not fail.
		assertEquals(MoAKeyCode.IGNORE_KEY, MoAKeyCode.convertAndroidToMidpKeyCode(300));
	}
}
