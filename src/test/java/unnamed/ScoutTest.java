/*
 * Starts the app as a user would and checks the game through Android input: each test gets a fresh
 * app from AppHost.start, sends key events, touches on the pad and soft buttons, or activity
 * lifecycle calls, then checks fields of scout.c, the current Displayable, CommandListener calls,
 * or the lines an AppHost.Recorder canvas logs. Input reaches the MIDlet on its own thread, so
 * results are waited for with host.waitFor or host.waitForEvents rather than asserted right after
 * sending.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import jp.co.ixrilia.scout.AppHost;
import jp.co.ixrilia.scout.AppTestRunner;
import jp.co.pelvedex.moalib.R;

/** The game, started as the app starts it, behind the licence check. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoutTest {

	/**
	 * Set anew before every test, so no test sees another's app.
	 */
	private AppHost host;

	@Before
	public void startApp() throws Exception {
		host = AppHost.start();
	}

	/**
	 * Sends exactly one event, so a key press needs a down call and an up call.
	 */
	private void key(int action, int keyCode) {
		host.activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	@Test
	public void theAppShowsTheGameCanvasPainted() throws Exception {
		assertSame(scout.c, Display.getDisplay(null).getCurrent());
		// the title and the marker are drawn on the black screen
		int rate = Math.round(host.surface.bitmap.getWidth() / 240f);
		int red = 0;
		int white = 0;
		for (int x = 0; x < host.surface.bitmap.getWidth(); x++) {
			for (int y = 0; y < host.surface.bitmap.getHeight(); y++) {
				int p = host.surface.bitmap.getPixel(x, y);
				// Only exact ARGB matches count, so blended edge pixels are left out.
				red += (p == 0xffff3030) ? 1 : 0;
				white += (p == 0xffffffff) ? 1 : 0;
			}
		}
		// At a rate of 1 this is at least one 16x16 square of that red; at a rate of 2 it is at
		// least 512 pixels.
		assertTrue(red >= 16 * 16 * rate);
		assertTrue(white > 20);
		host.screenshot("test-game");
	}

	@Test
	public void anAndroidDirectionKeyMovesTheMarker() throws Exception {
		// Read before the key so the check is relative: one right press adds 8 to markerX.
		final int x = scout.c.markerX;
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
		host.waitFor(() -> scout.c.markerX == x + 8);
	}

	@Test
	public void aTouchOnTheArrowPadMovesTheMarker() throws Exception {
		View arrow = host.activity.findViewById(R.id.moalib_id_arrow);
		final int y = scout.c.markerY;
		// Touches the top sixth of the arrow pad at its middle, which the wait below shows counts
		// as up: markerY falls by 8.
		AppHost.touch(arrow, MotionEvent.ACTION_DOWN, arrow.getWidth() / 2, arrow.getHeight() / 6);
		AppHost.touch(arrow, MotionEvent.ACTION_UP, arrow.getWidth() / 2, arrow.getHeight() / 6);
		host.waitFor(() -> scout.c.markerY == y - 8);
	}

	@Test
	public void theEnterButtonSendsFire() throws Exception {
		AppHost.Recorder recorder = host.showRecorder();
		View enter = host.activity.findViewById(R.id.moalib_id_right_enter);
		assertEquals("決定", ((Button) enter).getText().toString());
		AppHost.touch(enter, MotionEvent.ACTION_DOWN, 5, 5);
		AppHost.touch(enter, MotionEvent.ACTION_UP, 5, 5);
		// Both events must have arrived before the whole list is compared.
		host.waitForEvents(recorder, 2);
		assertEquals(List.of("pressed " + Canvas.FIRE, "released " + Canvas.FIRE), recorder.events);
	}

	@Test
	public void aCommandShowsOnASoftButtonAndComesBack() throws Exception {
		// In MIDP, type 1 is SCREEN; the priority is 1.
		final Command command = new Command("メニュー", 1, 1);
		// Synchronized because the listener runs on the MIDlet's thread while the test reads the
		// list.
		final List<Object> heard = Collections.synchronizedList(new ArrayList<Object>());
		scout.c.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				heard.add(c);
				heard.add(d);
			}
		});
		scout.c.addCommand(command);
		final Button left = (Button) host.activity.findViewById(R.id.moalib_id_left_button);
		host.waitFor(() -> "メニュー".equals(left.getText().toString()));

		left.performClick();
		host.waitFor(() -> heard.size() == 2);
		// The listener gets the Command object itself and scout.c as the Displayable.
		assertEquals(List.of(command, scout.c), heard);
	}

	@Test
	public void aBlankSoftButtonSendsNoCommandOfAnEarlierScreen() throws Exception {
		Canvas first = new AppHost.Recorder();
		first.addCommand(new Command("すすむ", 1, 1));
		first.addCommand(new Command("やめる", 1, 1));
		final Button left = (Button) host.activity.findViewById(R.id.moalib_id_left_button);
		final Button right = (Button) host.activity.getRight();
		Display.getDisplay(null).setCurrent(first);
		// The first screen's second command shows on the right button; its label is the sign that
		// the screen is up.
		host.waitFor(() -> "やめる".equals(right.getText().toString()));

		Canvas second = new AppHost.Recorder();
		Command back = new Command("もどる", 1, 1);
		second.addCommand(back);
		final List<Command> heard = Collections.synchronizedList(new ArrayList<Command>());
		second.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				heard.add(c);
			}
		});
		Display.getDisplay(null).setCurrent(second);
		// The second screen has one command, so the right button must be cleared of the first
		// screen's label.
		host.waitFor(() -> "もどる".equals(left.getText().toString()) && right.getText().length() == 0);
		// the commands reach the MIDlet's thread in the order clicked
		right.performClick();
		left.performClick();
		host.waitFor(() -> heard.size() >= 1);
		// The right button is clicked first and commands arrive in order, so anything it sent
		// would already be in the list when back arrives; a list of only back shows that the blank
		// button sent nothing.
		assertEquals(List.of(back), heard);
	}

	@Test
	public void pausingTheActivityPausesTheGameAndResumingResumesIt() throws Exception {
		host.controller.pause();
		// Waits on scout.c.paused because the pause reaches the game asynchronously.
		host.waitFor(() -> scout.c.paused);
		final int x = scout.c.markerX;
		host.controller.resume();
		host.waitFor(() -> !scout.c.paused);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
		// A left press moving the marker by 8 shows that input works again after resuming.
		host.waitFor(() -> scout.c.markerX == x - 8);
	}

	@Test
	public void backAsksToFinishAndOkFinishes() throws Exception {
		// Back does not finish the activity straight away; it opens a dialog with the finish
		// message.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(host.activity.getString(R.string.moalib_fin_alert_message),
				org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets work queued by the click run before the activity is checked.
		AppHost.idle();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void aHeldKeyRepeatsAndIsReleasedOnce() throws Exception {
		AppHost.Recorder recorder = host.showRecorder();
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		// A second down while the key is held is logged as a repeat, not as a new press.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
		// The second up gives no second release.
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP);
		host.waitForEvents(recorder, 3);
		assertEquals(List.of("pressed 1", "repeated 1", "released 1"), recorder.events);
	}

	@Test
	public void touchesMapThroughTheDisplayOffsetAndScale() throws Exception {
		AppHost.Recorder recorder = host.showRecorder();
		// 240x240 scaled by 1.09375 to 262x262, centred in the 320x263 view: offset 29, 0
		assertEquals(320, host.canvasView.getWidth());
		assertEquals(263, host.canvasView.getHeight());
		// Worked through: x 99 minus the offset 29 is 70; 70 / 1.09375 = 64, and y 70 / 1.09375 =
		// 64.
		AppHost.touch(host.canvasView, MotionEvent.ACTION_DOWN, 29 + 70, 70);
		host.waitForEvents(recorder, 1);
		assertEquals(List.of("pointer 64,64"), recorder.events);
	}
}
