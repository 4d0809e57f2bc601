/*
 * Checks two activities under AppTestRunner. The licence launcher shows the not-licensed dialog,
 * and confirming it finishes the launcher without starting anything. MainActivity shows its ad
 * view once setup is done.
 */
package jp.co.brirovia.scout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import jp.co.ixrilia.scout.AppHost;
import jp.co.ixrilia.scout.AppTestRunner;
import jp.co.pelvedex.moalib.R;

@RunWith(AppTestRunner.class)
public class AuoneLicenseActivityTest {

	@Test
	public void refusedTheLauncherSaysNotLicensedAndFinishesWithoutTheGame() {
		AuoneLicenseActivity activity = Robolectric.buildActivity(AuoneLicenseActivity.class).setup().get();
		// idle runs the main looper for 20 ms of its clock, so the dialog posted during setup
		// exists before it is read.
		AppHost.idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.auone_not_licensed), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();

		assertTrue(activity.isFinishing());
		// getNextStartedActivity gives null when no intent was started, which is how the test sees
		// that the game was never opened.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theOtherMainActivityShowsTheAdBannerOnResume() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
	}
}
