/*
 * Walks the launcher and then the game, printing what each step shows rather than asserting it,
 * for a person to read beside the PNGs. The launcher's dialog is captured and confirmed before
 * AppHost.start brings up MainActivity. After each input, show waits, then reports the current
 * canvas's marker position and the path of a new screenshot.
 */
package jp.co.ixrilia.scout;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import jp.co.brirovia.scout.AuoneLicenseActivity;
import jp.co.pelvedex.moalib.MoADisplayController;
import jp.co.pelvedex.moalib.R;

/**
 * Starts the app in its host, Robolectric, as a user does: the launcher first, then the game
 * behind the licence check. It presses keys, touches the on-screen pad and 決定, and writes
 * screenshots to target/screens. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AuoneLicenseActivity launcher = Robolectric.buildActivity(AuoneLicenseActivity.class).setup().get();
		AppHost.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("launcher: " + shadowOf(dialog).getMessage());
		// The launcher has no game surface, so surface and surface view are null and only the
		// window and the dialog are drawn.
		System.out.println("  " + AppHost.screenshot(launcher, null, null, dialog, "1-launcher"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		System.out.println("  finishing: " + launcher.isFinishing() + ", started: "
				+ shadowOf(launcher).getNextStartedActivity());

		AppHost host = AppHost.start();
		show(host, "2-game", "game started");

		// Each key gets a down and then an up, so no key is left held when the next step starts.
		for (int keyCode : new int[] { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_DPAD_DOWN }) {
			host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
		show(host, "3-keys", "D-pad right, right, down");

		View arrow = host.activity.findViewById(R.id.moalib_id_arrow);
		// A sixth of the width at half the height lands near the left end of the pad; the
		// screenshot is taken while this touch is still down.
		AppHost.touch(arrow, MotionEvent.ACTION_DOWN, arrow.getWidth() / 6, arrow.getHeight() / 2);
		show(host, "4-pad", "pad: left held");
		AppHost.touch(arrow, MotionEvent.ACTION_UP, arrow.getWidth() / 6, arrow.getHeight() / 2);

		View enter = host.activity.findViewById(R.id.moalib_id_right_enter);
		AppHost.touch(enter, MotionEvent.ACTION_DOWN, 5, 5);
		AppHost.idle();
		// mPressKeyBit is a static bitmask; bit 8 is what this line reports as FIRE, and it is
		// read while 決定 is still down.
		System.out.println("決定 held: FIRE pressed " + ((MoADisplayController.mPressKeyBit & (1 << 8)) != 0));
		AppHost.touch(enter, MotionEvent.ACTION_UP, 5, 5);
		show(host, "5-enter", "決定 released");
	}

	private static void show(AppHost host, String name, String what) throws Exception {
		// The sleeps give the MIDlet's own threads time to paint; idle only advances the main
		// looper, and the second sleep lets work it released finish.
		Thread.sleep(300);
		AppHost.idle();
		Thread.sleep(200);
		System.out.println(what + ": marker at " + unnamedMarker() + "  " + host.screenshot(name));
	}

	private static String unnamedMarker() throws Exception {
		// Reads markerX and markerY by reflection from the current displayable; getDeclaredField
		// finds only fields declared on that exact class, so another canvas throws
		// NoSuchFieldException.
		Object canvas = javax.microedition.lcdui.Display.getDisplay(null).getCurrent();
		java.lang.reflect.Field x = canvas.getClass().getDeclaredField("markerX");
		java.lang.reflect.Field y = canvas.getClass().getDeclaredField("markerY");
		x.setAccessible(true);
		y.setAccessible(true);
		return x.get(canvas) + "," + y.get(canvas);
	}
}
