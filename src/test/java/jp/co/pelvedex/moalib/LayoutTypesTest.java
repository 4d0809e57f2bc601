package jp.co.pelvedex.moalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
		static int layoutType;
		static boolean fourArrow, leftEnter, slide, touchLayer, sensor;

		@Override
		protected void onApplicationConfig(int density) {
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

	private void start(int layoutType, String... options) throws Exception {
		ConfiguredActivity.layoutType = layoutType;
		String all = String.join(",", options);
		ConfiguredActivity.fourArrow = all.contains("4arrow");
		ConfiguredActivity.leftEnter = all.contains("leftEnter");
		ConfiguredActivity.slide = all.contains("slide");
		ConfiguredActivity.touchLayer = all.contains("touchLayer");
		ConfiguredActivity.sensor = all.contains("sensor");
		host = AppHost.start(ConfiguredActivity.class);
		recorder = host.showRecorder();
	}

	private View view(int id) {
		return host.activity.findViewById(id);
	}

	private void expectPressed(String testCase, int keyCode) throws Exception {
		host.waitForEvents(recorder, 1);
		assertEquals(testCase, "pressed " + keyCode, recorder.events.get(0));
	}

	/** Touches the view at a fraction of its size, and lifts. */
	private void tap(View view, float fx, float fy) {
		AppHost.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * fx, view.getHeight() * fy);
		AppHost.touch(view, MotionEvent.ACTION_UP, view.getWidth() * fx, view.getHeight() * fy);
	}

	/** Drags from the middle of the view to the right, slowly enough for the controller's task. */
	private void dragRight(View view) throws Exception {
		float x = view.getWidth() / 3f;
		float y = view.getHeight() / 2f;
		AppHost.touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10 && recorder.events.isEmpty(); i++) {
			Thread.sleep(70);
			AppHost.touch(view, MotionEvent.ACTION_MOVE, x + 12 * i, y);
		}
		expectPressed(view.getClass().getSimpleName(), 5);
		AppHost.touch(view, MotionEvent.ACTION_UP, x + 120, y);
	}

	/** Flicks right across the view, as fast as a finger. */
	private void flickRight(View view, float y) {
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
		assertNotNull("0: soft keys", view(R.id.moalib_id_left_button));
		assertNull("0: no pad", view(R.id.moalib_id_arrow));

		start(1);
		tap(view(R.id.moalib_id_arrow), 5 / 6f, 1 / 2f);
		expectPressed("1: 8-way pad, right", 5);

		for (int type : new int[] { 2, 4, 5, 6 }) {
			start(type);
			dragRight(view(R.id.moalib_id_controller));
		}

		start(7);
		View area = view(R.id.moalib_id_controller);
		assertTrue(area instanceof MoAAreaDirectionView);
		tap(area, 5 / 6f, 1 / 2f);
		expectPressed("7: 3x3 area, right", 5);

		start(3);
		flickRight(view(R.id.moalib_id_sub_layout), view(R.id.moalib_id_sub_layout).getHeight() - 20);
		expectPressed("3: trackpad flick", 5);

		start(8);
		tap(view(R.id.moalib_id_number), 1 / 2f, 1 / 2f);
		expectPressed("8: number pad 5", '5');
		recorder.events.clear();
		tap(view(R.id.moalib_id_othernumber), 1 / 2f, 1 / 6f);
		expectPressed("8: * 0 # strip, *", '*');

		start(1, "4arrow");
		tap(view(R.id.moalib_id_arrow), 5 / 6f, 1 / 2f);
		expectPressed("4-way pad, right", 5);

		start(1, "leftEnter");
		View leftEnter = view(R.id.moalib_id_left_enter);
		assertEquals(View.VISIBLE, leftEnter.getVisibility());
		tap(leftEnter, 1 / 2f, 1 / 2f);
		expectPressed("left enter", '*');
	}

	@Test
	@Config(qualifiers = "land")
	public void theLandscapeLayoutsWork() throws Exception {
		start(1);
		tap(view(R.id.moalib_id_arrow), 1 / 2f, 5 / 6f);
		expectPressed("1, landscape: 8-way pad, down", 6);

		start(8);
		tap(view(R.id.moalib_id_number), 1 / 6f, 1 / 6f);
		expectPressed("8, landscape: number pad 1", '1');
	}

	@Test
	public void theSampleVariantShowsTheSampleLayoutAroundTheRealOne() throws Exception {
		start(0x101);
		ViewGroup content = (ViewGroup) host.activity.findViewById(android.R.id.content);
		View sample = content.getChildAt(0);
		View real = view(R.id.moalib_id_root_layout);
		assertTrue(real.getParent() == sample);
		assertTrue(host.canvasView.isShown());
	}

	@Test
	public void theSlidingSubAreaOpens() throws Exception {
		start(1, "slide");
		MoASlidingDrawer drawer = (MoASlidingDrawer) view(R.id.moalib_id_slidingdrawer);
		assertTrue(drawer.isOpened());
		assertTrue(drawer.getContent() == view(R.id.moalib_id_sub_layout));
	}

	@Test
	public void aTouchLayerButtonSendsItsCanvasKey() throws Exception {
		start(1, "touchLayer");
		TouchLayer.setLayer("touch_layer_1");
		ViewGroup touch = (ViewGroup) view(R.id.moalib_id_touch);
		assertEquals(View.VISIBLE, touch.getVisibility());
		AppHost.idle();
		tap(((ViewGroup) touch.getChildAt(0)).getChildAt(0), 1 / 2f, 1 / 2f);
		expectPressed("touch_layer_1: FIRE", javax.microedition.lcdui.Canvas.FIRE);

		recorder.events.clear();
		TouchLayer.setLayer("touch_layer_2");
		AppHost.idle();
		tap(((ViewGroup) touch.getChildAt(0)).getChildAt(1), 1 / 2f, 1 / 2f);
		expectPressed("touch_layer_2: RIGHT", javax.microedition.lcdui.Canvas.RIGHT);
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
		host.controller.pause().resume();
		assertEquals(1, shadow.getListeners().size());

		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 0, 0, 10 }).build());
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 0, 0, -30 }).build());
		expectPressed("tilt right", 5);
		assertEquals(1, recorder.events.size());
	}
}
