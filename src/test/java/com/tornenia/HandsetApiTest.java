/*
 * Drives the handset device APIs, DeviceControl and FEPControl, with the app started through
 * AppHost before every test. Key presses are dispatched to the activity and read back as a bit
 * mask, and vibration is checked on Robolectric's Vibrator shadow, including after the activity
 * pauses. Text input runs on a separate thread while the test fills in and confirms the alert
 * dialog it opens.
 */
package com.tornenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.EditText;

import com.tornenia.system.DeviceControl;
import com.tornenia.ui.FEPControl;

import jp.co.ixrilia.scout.AppHost;
import jp.co.ixrilia.scout.AppTestRunner;

/** The handset's device APIs, with the app running. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandsetApiTest {

	private AppHost host;

	@Before
	public void startApp() throws Exception {
		host = AppHost.start();
	}

	private int keyState() throws Exception {
		// Waits 50 ms so key events dispatched just before are reflected in the state read next.
		Thread.sleep(50);
		return DeviceControl.getDefaultDeviceControl().getDeviceState(DeviceControl.KEY_STATE);
	}

	@Test
	public void aMidletPollsThePressedKeys() throws Exception {
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		// Holding up gives 0x1000; adding right must give the exact combined mask asserted next,
		// and releasing both must clear it to 0.
		assertEquals(0x1000, keyState());
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(0x5000 | 0x100000, keyState());
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(0, keyState());
	}

	@Test
	public void vibrationGoesOnAndOffWhileTheAppRuns() throws Exception {
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE);
		DeviceControl device = DeviceControl.getDefaultDeviceControl();
		assertTrue(device.setDeviceActive(DeviceControl.VIBRATION, true));
		assertTrue(shadowOf(vibrator).isVibrating());
		assertTrue(device.setDeviceActive(DeviceControl.VIBRATION, false));
		assertFalse(shadowOf(vibrator).isVibrating());

		// Once the activity is paused, vibration requests are refused with false and the vibrator
		// stays off.
		host.controller.pause();
		assertFalse(device.setDeviceActive(DeviceControl.VIBRATION, true));
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void textEnteredInTheInputComesBackCutToMaxChars() throws Exception {
		// getInputText blocks until the dialog is answered, so it runs on another thread; with a
		// maximum of 4 characters, the 6-character entry comes back as its first four.
		Future<String> typed = Executors.newSingleThreadExecutor()
				.submit(() -> FEPControl.getDefaultFEPControl().getInputText("名前", 0, 4, false));
		// Polls until the dialog has been shown before reading it.
		host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("名前", shadowOf(dialog).getMessage().toString());
		AppHost.find(dialog.getWindow().getDecorView(), EditText.class).setText("スカウトです");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitFor(() -> typed.isDone());
		assertEquals("スカウト", typed.get());
	}
}
