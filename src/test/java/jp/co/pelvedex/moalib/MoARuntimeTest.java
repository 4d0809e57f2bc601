/*
 * The @Before method starts the app through AppHost, so each case begins with the canvas view
 * holding a bitmap surface and one painted frame. The cases then drive the runtime directly. They
 * repaint against surfaces that give no canvas or vanish in the middle of a paint, check list rows
 * and text sizes, call execOnUI from two threads at once, and read a stream whose read fails part
 * way.
 */
package jp.co.pelvedex.moalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import jp.co.ixrilia.scout.AppHost;
import jp.co.ixrilia.scout.AppTestRunner;

/** The runtime's screens, surface and threads, with the app running. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoARuntimeTest {

	private AppHost host;

	@Before
	public void startApp() throws Exception {
		host = AppHost.start();
	}

	@Test
	public void aRepaintWhileTheSurfaceGivesNoCanvasDrawsNothing() {
		// Robolectric's own holder, like an invalid surface, locks no canvas
		host.canvasView.surfaceCreated(host.canvasView.getHolder());
		// Both static drawMIDPDisplay overloads must return without drawing when no canvas is
		// locked; the case passes if neither throws.
		MoACanvasView.drawMIDPDisplay(new Rect(0, 0, 240, 240), 1f);
		MoACanvasView.drawMIDPDisplay(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888), 0, 0, 10, 10);

		// double buffered, the surface goes between the two buffers' paints
		boolean doubleBuffer = host.activity.getDoubleBufferSupport();
		// The old setting is saved first and restored in finally, so a failure leaves double
		// buffering as it was for the other cases.
		host.activity.setDoubleBufferSupport(true);
		try {
			host.canvasView.surfaceCreated(new AppHost.BitmapSurface(240, 240) {
				// surfaceDestroyed is called from inside the post, while drawMIDPDisplay is still
				// running.
				public void unlockCanvasAndPost(Canvas canvas) {
					super.unlockCanvasAndPost(canvas);
					host.canvasView.surfaceDestroyed(this);
				}
			});
			MoACanvasView.drawMIDPDisplay(new Rect(0, 0, 240, 240), 1f);
		} finally {
			host.activity.setDoubleBufferSupport(doubleBuffer);
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void aListReusesARowOnlyForItsKindAndTextSizesAreInPixels() throws Exception {
		// Image's Bitmap constructor is not public, so it is opened by reflection.
		Constructor<Image> image = Image.class.getDeclaredConstructor(Bitmap.class);
		image.setAccessible(true);
		ArrayList<MoAImageListAdapter.ListData> items = new ArrayList<MoAImageListAdapter.ListData>();
		for (int i = 0; i < 2; i++) {
			items.add(new MoAImageListAdapter.ListData());
			items.get(i).title = "item " + i;
		}
		items.get(0).image = image.newInstance(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		MoAImageListAdapter adapter = new MoAImageListAdapter(host.activity, items);

		View withImage = adapter.getView(0, null, null);
		// A row built for an image item, reused for a plain item, must come back without the image
		// view; the reverse must come back with one.
		assertNull(adapter.getView(1, withImage, null).findViewById(MoAImageListAdapter.IMAGE_ID));
		View withoutImage = adapter.getView(1, null, null);
		assertNotNull(adapter.getView(0, withoutImage, null).findViewById(MoAImageListAdapter.IMAGE_ID));

		TextView title = (TextView) withImage.findViewById(MoAImageListAdapter.TITLE_ID);
		// At xhdpi, 20sp is 40 pixels rather than 20, so this shows the title takes the pixel size
		// getMetricsValue gives, within half a pixel.
		assertEquals(MoALayoutCreator.getMetricsValue("20sp"), title.getTextSize(), 0.5f);
		MoAFormConfig.TitleConfig config = new MoAFormConfig.TitleConfig();
		assertEquals(config.textStyle.size, new MoADisplayableTitleView(host.activity, config).getTextSize(), 0.5f);
	}

	@Test
	public void twoThreadsRunningOnTheUiThreadAtOnceEachGetTheirOwnResult() throws Exception {
		final Object[] results = new Object[2];
		final Thread[] senders = new Thread[2];
		for (int i = 0; i < 2; i++) {
			final String name = "sender " + i;
			final int index = i;
			senders[i] = new Thread() {
				public void run() {
					// execOnUI blocks the sender until the main looper runs the MoARunnable, and
					// each sender must get back its own name.
					results[index] = host.activity.execOnUI(new MoARunnable() {
						public Object run(MoAActivity activity) {
							return name;
						}
					});
				}
			};
			senders[i].start();
		}
		// The sleep lets both senders enter execOnUI before waitFor starts idling the looper, so
		// their requests are pending together.
		Thread.sleep(200);
		host.waitFor(() -> !senders[0].isAlive() && !senders[1].isAlive());
		assertEquals("sender 0", results[0]);
		assertEquals("sender 1", results[1]);
	}

	@Test
	public void aReadErrorWhileMeasuringAStreamReachesTheCaller() {
		MoAInputStream stream = new MoAInputStream(new InputStream() {
			// The stream gives three bytes and then throws on every further read.
			int left = 3;

			public int read() throws IOException {
				if (left-- <= 0) {
					throw new IOException("connection reset");
				}
				return 'a';
			}
		});
		try {
			// The case fails unless available throws the IOException.
			stream.available();
			fail("the error is passed on");
		} catch (IOException expected) {
		}
	}
}
