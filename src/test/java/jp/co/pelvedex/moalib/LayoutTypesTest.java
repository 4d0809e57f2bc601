/*
 * Each case writes static options on ConfiguredActivity, starts it through AppHost, and puts a
 * Recorder on the MIDP display so the keys a controller sends can be read back as strings. Touches
 * go either to a view directly or to the window at the view's position, and in the second case hit
 * testing picks whichever view is on top. The controllers deliver keys from their own threads, so
 * expectPressed waits on the recorder and expectNoKeyHeld waits on the static pressed-key bitmask.
 * Calling start again within one test builds a new activity after AppHost clears the runtime's
 * statics.
 */
package jp.co.pelvedex.moalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.ixrilia.scout.AppHost;
import jp.co.ixrilia.scout.AppTestRunner;
import jp.co.ixrilia.scout.MainActivity;
import jp.co.pelvedex.convertservice.TouchLayer;

/**
 * The layout types and options an app chooses in onApplicationConfig: each inflates, and its
 * on-screen controller turns a touch into the key the displayed canvas receives.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutTypesTest {

	/** The app's activity, configured as a case asks. */
	public static class ConfiguredActivity extends MainActivity {
		/**
		 * Static because Robolectric builds the activity with no arguments; start writes these
		 * before each build, and they stay set for later builds until written again.
		 */
		static int layoutType;
		static boolean fourArrow, leftEnter, slide, touchLayer, sensor;

		@Override
		protected void onApplicationConfig(int density) {
			// The base call runs first, so the values set after it are the ones in force for this
			// build.
			super.onApplicationConfig(density);
			setLayoutType(layoutType);
			setEnable4Arrow(fourArrow);
			setEnableLeftEnter(leftEnter);
			setSlideSubArea(slide);
			setEnableTouchLayer(touchLayer);
			setEnableOrientationSensor(sensor);
		}
	}

	private AppHost host;
	private AppHost.Recorder recorder;

	/**
	 * Options match by substring of the comma-joined list, so start(1, "touchLayer", "slide") sets
	 * touchLayer and slide, and an empty string sets none. Every flag is rewritten on each call,
	 * so no option carries over from an earlier start.
	 */
	private void start(int layoutType, String... options) throws Exception {
		ConfiguredActivity.layoutType = layoutType;
		String all = String.join(",", options);
		ConfiguredActivity.fourArrow = all.contains("4arrow");
		ConfiguredActivity.leftEnter = all.contains("leftEnter");
		ConfiguredActivity.slide = all.contains("slide");
		ConfiguredActivity.touchLayer = all.contains("touchLayer");
		ConfiguredActivity.sensor = all.contains("sensor");
		host = AppHost.start(ConfiguredActivity.class);
		// With the Recorder current, keys from the pads reach it instead of the game's canvas.
		recorder = host.showRecorder();
	}

	private View view(int id) {
		return host.activity.findViewById(id);
	}

	/**
	 * Only the first recorded event is compared, so callers clear the recorder between steps;
	 * otherwise an earlier press would be read.
	 */
	private void expectPressed(String testCase, int keyCode) throws Exception {
		host.waitForEvents(recorder, 1);
		assertEquals(testCase, "pressed " + keyCode, recorder.events.get(0));
	}

	private static int top(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// Window y of the view's top edge, used to compare where the sliding layouts place their
		// parts.
		return xy[1];
	}

	/** Touches the window where the view shows, at a fraction of its size, and lifts: a view over it takes the touch. */
	private void tap(View view, float fx, float fy) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		View window = host.activity.getWindow().getDecorView();
		// With fx 5/6 on a 120-pixel-wide view, the touch lands at the view's left plus 100.
		AppHost.touch(window, MotionEvent.ACTION_DOWN, xy[0] + view.getWidth() * fx, xy[1] + view.getHeight() * fy);
		AppHost.touch(window, MotionEvent.ACTION_UP, xy[0] + view.getWidth() * fx, xy[1] + view.getHeight() * fy);
	}

	/** The colour a pad's placeholder shows at its middle. */
	private int colour(int pad) {
		ImageView view = (ImageView) view(pad);
		// The pixel is taken at the view's middle coordinates, applied to the drawable's bitmap.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	/** Drags from the middle of the view to the right, slowly enough for the controller's task, and ends the touch. */
	private void dragRight(View view, int endAction) throws Exception {
		// Starts a third of the way in and moves 12 pixels every 70 ms. It stops as soon as a key
		// is recorded, so after ten steps at most the finger is 120 pixels right, the same x the
		// ending event uses.
		float x = view.getWidth() / 3f;
		float y = view.getHeight() / 2f;
		AppHost.touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10 && recorder.events.isEmpty(); i++) {
			Thread.sleep(70);
			AppHost.touch(view, MotionEvent.ACTION_MOVE, x + 12 * i, y);
		}
		// The view's simple class name labels a failure, because the same drag runs over several
		// layout types.
		expectPressed(view.getClass().getSimpleName(), 5);
		// endAction is ACTION_UP for a finished drag and ACTION_CANCEL for one the system cancels.
		AppHost.touch(view, endAction, x + 120, y);
	}

	/** Presses the view at a fraction of its size and has the system cancel the touch: no key stays held. */
	private void pressAndCancel(String testCase, View view, float fx, float fy, int keyCode) throws Exception {
		// Cleared first so that expectPressed reads this press and not an earlier one.
		recorder.events.clear();
		AppHost.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * fx, view.getHeight() * fy);
		expectPressed(testCase, keyCode);
		AppHost.touch(view, MotionEvent.ACTION_CANCEL, view.getWidth() * fx, view.getHeight() * fy);
		expectNoKeyHeld(testCase);
	}

	private void expectNoKeyHeld(String testCase) throws Exception {
		// Waits for the bitmask to clear, then sleeps and checks again, so a key set again by a
		// late task still fails the case.
		host.waitFor(() -> MoADisplayController.mPressKeyBit == 0);
		Thread.sleep(250);
		AppHost.idle();
		assertEquals(testCase, 0, MoADisplayController.mPressKeyBit);
	}

	/** The scheduler of the controller that handles the view's touches. */
	private ExecutorService scheduler(View view) throws Exception {
		// Reaches View's private listener holder, then the touch listener's mScheduler;
		// getDeclaredField finds it only if the listener's own class declares it.
		Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object listeners = info.get(view);
		Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
		touch.setAccessible(true);
		Object controller = touch.get(listeners);
		Field scheduler = controller.getClass().getDeclaredField("mScheduler");
		scheduler.setAccessible(true);
		return (ExecutorService) scheduler.get(controller);
	}

	/** Flicks right across the view, as fast as a finger. */
	private void flickRight(View view, float y) {
		// All four events share down time t and are 10 ms and 60 pixels apart, so the flick spans
		// 30 ms and 180 pixels.
		long t = SystemClock.uptimeMillis();
		int[] xs = { 60, 120, 180, 240 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], y, 0));
		}
	}

	@Test
	public void eachLayoutTypeAndItsControllerSendKeys() throws Exception {
		start(0);
		// findViewById gives null for a view the inflated layout lacks, so type 0 must have soft
		// keys and no pad.
		assertNotNull("0: soft keys", view(R.id.moalib_id_left_button));
		assertNull("0: no pad", view(R.id.moalib_id_arrow));

		start(1);
		tap(view(R.id.moalib_id_arrow), 5 / 6f, 1 / 2f);
		expectPressed("1: 8-way pad, right", 5);

		// These four types share the controller view id, and each is checked with the same
		// rightward drag.
		for (int type : new int[] { 2, 4, 5, 6 }) {
			start(type);
			dragRight(view(R.id.moalib_id_controller), MotionEvent.ACTION_UP);
		}

		start(7);
		View area = view(R.id.moalib_id_controller);
		assertTrue(area instanceof MoAAreaDirectionView);
		tap(area, 5 / 6f, 1 / 2f);
		expectPressed("7: 3x3 area, right", 5);

		start(3);
		// The flick runs 20 pixels above the sub layout's bottom edge.
		flickRight(view(R.id.moalib_id_sub_layout), view(R.id.moalib_id_sub_layout).getHeight() - 20);
		expectPressed("3: trackpad flick", 5);

		start(8);
		// A set of three sampled colours has size 3 only if all three differ.
		assertEquals("8: each pad its own colour", 3, new HashSet<Integer>(List.of(colour(R.id.moalib_id_arrow),
				colour(R.id.moalib_id_number), colour(R.id.moalib_id_othernumber))).size());
		tap(view(R.id.moalib_id_number), 1 / 6f, 1 / 6f);
		// Number-pad keys arrive as character codes, '1' being 49.
		expectPressed("8: number pad 1", '1');
		recorder.events.clear();
		tap(view(R.id.moalib_id_othernumber), 1 / 2f, 1 / 6f);
		expectPressed("8: * 0 # strip, *", '*');
		recorder.events.clear();
		tap(view(R.id.moalib_id_right_enter), 1 / 2f, 1 / 2f);
		// 決定 reaches the canvas as MIDP Canvas.FIRE.
		expectPressed("8: 決定", javax.microedition.lcdui.Canvas.FIRE);

		start(1, "4arrow");
		tap(view(R.id.moalib_id_arrow), 5 / 6f, 1 / 2f);
		expectPressed("4-way pad, right", 5);

		start(1, "leftEnter");
		// With leftEnter, the left enter button must be visible, and a tap on it sends '*'.
		View leftEnter = view(R.id.moalib_id_left_enter);
		assertEquals(View.VISIBLE, leftEnter.getVisibility());
		tap(leftEnter, 1 / 2f, 1 / 2f);
		expectPressed("left enter", '*');
	}

	@Test
	public void aCancelledTouchLeavesNoKeyHeld() throws Exception {
		// The empty string sets no flag, giving the default pad; "4arrow" then gives the 4-way
		// pad.
		for (String options : new String[] { "", "4arrow" }) {
			start(1, options);
			pressAndCancel("1 " + options, view(R.id.moalib_id_arrow), 5 / 6f, 1 / 2f, 5);
		}
		for (int type : new int[] { 2, 4, 5, 6 }) {
			start(type);
			// The drag waits for its first press before cancelling, so the cancel has a held key
			// to release.
			dragRight(view(R.id.moalib_id_controller), MotionEvent.ACTION_CANCEL);
			expectNoKeyHeld(type + ": a drag");
		}
		start(7);
		pressAndCancel("7", view(R.id.moalib_id_controller), 5 / 6f, 1 / 2f, 5);
		start(8);
		pressAndCancel("8: number pad", view(R.id.moalib_id_number), 1 / 6f, 1 / 6f, '1');
		pressAndCancel("8: * 0 #", view(R.id.moalib_id_othernumber), 1 / 2f, 1 / 6f, '*');
	}

	@Test
	public void thePadsStopPollingWhenTheActivityIsDestroyed() throws Exception {
		for (String options : new String[] { "", "4arrow" }) {
			start(8, options);
			// The three schedulers are read before teardown, while the views and their listeners
			// are still reachable.
			List<ExecutorService> schedulers = List.of(scheduler(view(R.id.moalib_id_arrow)),
					scheduler(view(R.id.moalib_id_number)), scheduler(view(R.id.moalib_id_othernumber)));
			// The controller runs the activity's teardown in order; the sleep leaves time for the
			// schedulers to be shut down before isShutdown is read.
			host.controller.pause().stop().destroy();
			Thread.sleep(300);
			for (ExecutorService scheduler : schedulers) {
				assertTrue(options, scheduler.isShutdown());
			}
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void theLandscapeLayoutsWork() throws Exception {
		start(1, "touchLayer");
		// With the land qualifier, a tap at the bottom middle of the pad must send 6, which the
		// case names down.
		tap(view(R.id.moalib_id_arrow), 1 / 2f, 5 / 6f);
		expectPressed("1, landscape: 8-way pad, down", 6);
		touchLayerButtonsSendTheirKeys("1, landscape");

		start(8);
		tap(view(R.id.moalib_id_number), 1 / 6f, 1 / 6f);
		expectPressed("8, landscape: number pad 1", '1');
	}

	@Test
	public void theSampleVariantShowsTheSampleLayoutAroundTheRealOne() throws Exception {
		// With layout type 0x101, the real root layout must sit directly inside the first child of
		// android.R.id.content, and the game canvas must still be shown.
		start(0x101);
		ViewGroup content = (ViewGroup) host.activity.findViewById(android.R.id.content);
		View sample = content.getChildAt(0);
		View real = view(R.id.moalib_id_root_layout);
		assertTrue(real.getParent() == sample);
		assertTrue(host.canvasView.isShown());
	}

	@Test
	public void theSlidingSubAreaOpensUnderTheGameScreenAndCloses() throws Exception {
		// layout type 1 slides moalib_layout_sliding, types 2 to 7 moalib_layout_controller_sliding
		for (int type : new int[] { 1, 2 }) {
			start(type, "slide");
			MoASlidingDrawer drawer = (MoASlidingDrawer) view(R.id.moalib_id_slidingdrawer);
			View sub = view(R.id.moalib_id_sub_layout);
			View main = view(R.id.moalib_id_main_layout);
			View handle = view(R.id.moalib_id_sd_handle);
			assertTrue(drawer.isOpened());
			assertTrue(drawer.getContent() == sub);
			// The handle must sit in the lower half of the main layout, leaving the upper half to
			// the game.
			assertTrue(type + ": the upper half shows the game", top(handle) >= top(main) + main.getHeight() / 2);
			assertEquals(type + ": the sub area at the bottom", top(main) + main.getHeight(), top(sub) + sub.getHeight());
			if (type == 1) {
				int given = sub.getLayoutParams().height;
				// Within a quarter of the layout-params height: a given height of 200 allows 150
				// to 250.
				assertTrue("1: about the height MoASubView gives", Math.abs(sub.getHeight() - given) <= given / 4);
			}

			// idle after close lets the drawer's layout pass run before visibility and positions
			// are read.
			drawer.close();
			AppHost.idle();
			assertFalse(type + ": closed", sub.isShown());
			assertEquals(type + ": only the handle", top(main) + main.getHeight(), top(handle) + handle.getHeight());
		}
	}

	/** Each main layout that createLayout picks holds the touch layer's container over the MIDP screen. */
	@Test
	public void aTouchLayerButtonSendsItsCanvasKey() throws Exception {
		// Two option sets times two types gives four starts, covering each main layout with and
		// without the sliding area.
		for (String options : new String[] { "", "slide" }) {
			for (int type : new int[] { 1, 2 }) {
				start(type, "touchLayer", options);
				touchLayerButtonsSendTheirKeys(type + " " + options);
			}
		}
	}

	private void touchLayerButtonsSendTheirKeys(String testCase) throws Exception {
		recorder.events.clear();
		// setLayer switches the shown layer by name; the idle lets the container rebuild before
		// its children are tapped.
		TouchLayer.setLayer("touch_layer_1");
		ViewGroup touch = (ViewGroup) view(R.id.moalib_id_touch);
		assertEquals(testCase, View.VISIBLE, touch.getVisibility());
		AppHost.idle();
		// The first button in the layer's first child group sends FIRE; in touch_layer_2 the
		// second button sends RIGHT.
		tap(((ViewGroup) touch.getChildAt(0)).getChildAt(0), 1 / 2f, 1 / 2f);
		expectPressed(testCase + ", touch_layer_1: FIRE", javax.microedition.lcdui.Canvas.FIRE);

		recorder.events.clear();
		TouchLayer.setLayer("touch_layer_2");
		AppHost.idle();
		tap(((ViewGroup) touch.getChildAt(0)).getChildAt(1), 1 / 2f, 1 / 2f);
		expectPressed(testCase + ", touch_layer_2: RIGHT", javax.microedition.lcdui.Canvas.RIGHT);
	}

	@Test
	public void anActivityRecreatedWithTheGameRunningKeepsItsTouchLayer() throws Exception {
		start(1, "touchLayer");
		// recreate destroys the activity and builds a new instance; the touch-layer flag and the
		// ad height must match after it.
		MoAActivity recreated = host.controller.recreate().get();
		assertTrue(recreated.getEnableTouchLayer());
		assertEquals(host.activity.getAdHeight(), recreated.getAdHeight());
	}

	@Test
	public void aTiltPastTheAngleSendsTheDirectionKey() throws Exception {
		start(1, "sensor");
		// Robolectric has no sensors: the host adds the orientation sensor, which the activity
		// registers with when it resumes.
		SensorManager sensors = (SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadow.addSensor(orientation);
		// Pausing and resuming makes the activity register again, now that the sensor exists;
		// exactly one listener must result.
		host.controller.pause().resume();
		assertEquals(1, shadow.getListeners().size());

		// The third value goes from 10 to -30. Only one event must be recorded, so the first
		// reading alone sends no key.
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 0, 0, 10 }).build());
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 0, 0, -30 }).build());
		expectPressed("tilt right", 5);
		assertEquals(1, recorder.events.size());
	}
}
