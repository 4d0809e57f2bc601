package jp.co.ixrilia.scout;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import jp.co.pelvedex.moalib.MoACanvasView;
import jp.co.pelvedex.moalib.MoADisplayController;
import jp.co.pelvedex.moalib.MoATouchLayerCreator;

/**
 * Starts the app in Robolectric and does the host's part that Robolectric lacks: it runs the main
 * looper while the MIDlet's threads work, and gives the game's SurfaceView a surface (a bitmap)
 * with the callbacks the system would send.
 */
public class AppHost {
	public final ActivityController<? extends MainActivity> controller;
	public final MainActivity activity;
	public MoACanvasView canvasView;
	public BitmapSurface surface;

	private AppHost(Class<? extends MainActivity> type) throws Exception {
		// The runtime keeps its MIDlet, display and touch layers in statics; a new start begins without them.
		clearStatic(MIDlet.class, "mMIDlet");
		clearStatic(Display.class, "mCurrent");
		clearStatic(Display.class, "mNext");
		clearStatic(MoATouchLayerCreator.class, "mInstance");
		// A key bit left over from an earlier test would read as a held key, and tests compare
		// this mask with 0.
		MoADisplayController.mPressKeyBit = 0;
		// setup() takes the activity through create, start and resume. The game's canvas is looked
		// for only afterwards, in start().
		controller = Robolectric.buildActivity(type).setup();
		activity = controller.get();
	}

	/** Starts MainActivity and waits until the game's canvas is shown and painted. */
	public static AppHost start() throws Exception {
		return start(MainActivity.class);
	}

	/** Starts the activity, MainActivity or one configured otherwise, as start() does. */
	public static AppHost start(Class<? extends MainActivity> type) throws Exception {
		final AppHost host = new AppHost(type);
		// The canvas view may be added after setup, so it is searched for again on each pass. A
		// width above 0 means it has been laid out.
		host.waitFor(() -> {
			host.canvasView = find(host.activity.getWindow().getDecorView(), MoACanvasView.class);
			return host.canvasView != null && host.canvasView.getWidth() > 0;
		});
		// Robolectric gives the SurfaceView no real surface. The bitmap surface takes the view's
		// size and gets the create and then change callbacks by hand, in the order a system sends
		// them.
		host.surface = new BitmapSurface(host.canvasView.getWidth(), host.canvasView.getHeight());
		host.canvasView.surfaceCreated(host.surface);
		host.canvasView.surfaceChanged(host.surface, PixelFormat.RGBA_8888, host.surface.bitmap.getWidth(),
				host.surface.bitmap.getHeight());
		host.waitFor(() -> {
			Bitmap b = host.surface.bitmap;
			int centre = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			// Opaque black and fully transparent both count as unpainted, so the first frame must
			// put some other colour at the centre.
			return centre != 0xff000000 && centre != 0;
		});
		return host;
	}

	/** Runs the main looper until the condition holds; fails after 10 seconds. */
	public void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline uses the wall clock because the app's threads run in real time, while
		// idleFor only advances the looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			// The sleep gives the app's own threads time to run between looper passes.
			Thread.sleep(10);
		}
	}

	public static void idle() {
		// Advances the main looper's clock by 20 ms and runs every task that falls due, delayed
		// ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Writes the window, the game's surface and the dialog shown, if any, to target/screens. */
	public static File screenshot(android.app.Activity activity, BitmapSurface surface, View surfaceView,
			Dialog dialog, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The window must have been laid out: a zero width or height makes createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		decor.draw(canvas);
		if (surface != null) {
			int[] xy = new int[2];
			surfaceView.getLocationInWindow(xy);
			// The game's frames exist only in the bitmap, so they are laid over the window at the
			// SurfaceView's place. surfaceView must not be null when surface is given.
			canvas.drawBitmap(surface.bitmap, xy[0], xy[1], null);
		}
		if (dialog != null) {
			View d = dialog.getWindow().getDecorView();
			// The dialog is centred on the shot. For example, a 1080 px shot and an 800 px dialog
			// put it at x 140.
			canvas.translate((shot.getWidth() - d.getWidth()) / 2, (shot.getHeight() - d.getHeight()) / 2);
			d.draw(canvas);
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	public File screenshot(String name) throws Exception {
		return screenshot(activity, surface, canvasView, null, name);
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time equals event time. The event goes straight to the given view, so views above
		// it in the window do not take it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A canvas that records the keys and touches that reach it, shown in place of the game's. */
	public static class Recorder extends javax.microedition.lcdui.Canvas {
		/**
		 * Synchronized because the callbacks come from the runtime's threads while the test thread
		 * reads and clears the list.
		 */
		public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * Paints nothing; the recorder matters only as the current displayable.
		 */
		protected void paint(javax.microedition.lcdui.Graphics g) {
		}

		protected void keyPressed(int keyCode) {
			events.add("pressed " + keyCode);
		}

		protected void keyRepeated(int keyCode) {
			events.add("repeated " + keyCode);
		}

		protected void keyReleased(int keyCode) {
			events.add("released " + keyCode);
		}

		protected void pointerPressed(int x, int y) {
			events.add("pointer " + x + "," + y);
		}
	}

	public Recorder showRecorder() throws Exception {
		final Recorder recorder = new Recorder();
		Display.getDisplay(null).setCurrent(recorder);
		// setCurrent need not take effect at once, so the loop waits for it. The extra idle runs
		// UI work posted for the switch.
		waitFor(() -> Display.getDisplay(null).getCurrent() == recorder);
		idle();
		return recorder;
	}

	/** Waits until the recorder has the given number of events, and a little longer. */
	public void waitForEvents(final Recorder recorder, final int count) throws Exception {
		waitFor(() -> recorder.events.size() >= count);
		// The extra 100 ms lets events beyond the count arrive, so a caller checking the size sees
		// them too.
		Thread.sleep(100);
		idle();
	}

	/**
	 * Depth-first in child order, with the view itself checked first. Returns null when nothing
	 * matches.
	 */
	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * For static fields only. A renamed field throws NoSuchFieldException, so start() fails rather
	 * than keep stale state.
	 */
	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** A surface that draws into a bitmap. */
	public static class BitmapSurface implements SurfaceHolder {
		/**
		 * Only drawing works: callbacks are not kept, getSurface returns null and size or format
		 * changes are ignored. That is why start() sends the callbacks itself.
		 */
		public final Bitmap bitmap;

		public BitmapSurface(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		public Canvas lockCanvas() {
			// Each lock gives a new canvas on the same bitmap, and nothing clears it, so earlier
			// frames stay underneath.
			return new Canvas(bitmap);
		}

		public Canvas lockCanvas(Rect dirty) {
			Canvas canvas = new Canvas(bitmap);
			if (dirty != null) {
				canvas.clipRect(dirty);
			}
			return canvas;
		}

		/**
		 * The drawing is already in the bitmap, so posting has nothing to do.
		 */
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		public Surface getSurface() {
			return null;
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		@SuppressWarnings("deprecation")
		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
