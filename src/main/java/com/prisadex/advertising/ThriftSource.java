package com.prisadex.advertising;

import android.content.Context;
import android.os.PowerManager;
import android.util.DisplayMetrics;

import com.prisadex.analytics.BinaryResponseHandler;
import com.prisadex.thrift.MMAdDownload;
import com.prisadex.thrift.MMSlotZeroResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;

/**
 * This class encapsulates the access to advertisements stored in a
 * Thrift response.
 */
public class ThriftSource implements ad {

    /** The context used to get a handle on the Wake Lock. */
    Context context;

    /** The wake lock used for keeping the device from going to sleep.  */
    PowerManager.WakeLock wakeLock;

    /** The base URL string used to retrieve Thrift responses. */
    String sourceUrl = "http://a.medialytics.com/ad";

    /** Flag set to true if we are shutting down. */
    private volatile boolean shuttingDown = false;

    /** Runnable which retrieves and processes advertisements. */
    private Runnable downloadTask = new h(this);

    /**
     * Constructor which saves off a reference to the context.  The
     * context is used to get access to the Wake Lock.
     *
     * @param context The Android context.
     */
    public ThriftSource(Context context) {
        this.context = context;
    }

    /**
     * Builds up the URL parameters.  This is the portion of the URL
     * that contains information on the device, height/width, etc.
     *
     * @return The URL suffix which is just the query parameters in
     * the URL.
     */
    static String buildUrlSuffix() {
        AdManager manager = AdManager.getInstance();
        String appId = manager.mService.getApplicationId();
        String identifier = null;
        String protocol = "2";
        String version = manager.mService.getApplicationVersion();
        String androidId = z.a(z.d());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        z.c().getMetrics(displayMetrics);
        // For example, 480 wide and 800 high gives "480x800".
        String displayResolution = displayMetrics.widthPixels + "x"
                + displayMetrics.heightPixels;
        double[] loc = z.e();

        try {
            // Locale.US keeps a dot as the decimal separator for lat and lon whatever the device
            // locale, e.g. 35.5 prints as "35.500000". The resolution fills both AR and SR.
            identifier = String.format(Locale.US,
                    "?appID=%s&appv=%s&p=%s&build=%s&AR=%s&SR=%s&udid=%s"
                    + "&lat=%f&lon=%f&d=%s&v=%s",
                    appId,
                    URLEncoder.encode(version, "UTF-8"),
                    protocol,
                    "2.2.9.1",
                    displayResolution,
                    displayResolution,
                    androidId,
                    loc[0],
                    loc[1],
                    URLEncoder.encode(y.ANDROID_DEVICE, "utf-8"),
                    URLEncoder.encode(y.ANDROID_VERSION, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            x.d("UTF-8 is not a supported encoding on this device: "
                    + e.toString());
        }

        // This stays null when an encoding call throws.
        return identifier;
    }

    /**
     * After a response is returned from downloadAds, this is sent the
     * response.  The response is turned into a response object and
     * the advertisements in the response are stored.
     *
     * @param body The body of the response.
     */
    final void handleResponse(byte[] body) {
        AdManager mgr = AdManager.getInstance();
                TDeserializer deserializer = new TDeserializer(
                        new TBinaryProtocol.Factory());
                MMSlotZeroResponse response = new MMSlotZeroResponse();

                // On a deserialization failure, message 2 is sent instead of 3 and nothing is
                // stored.
                try{
                    deserializer.deserialize(response, body);
                }
                catch(TException e) {
                    mgr.sendMessage(2,
                            "Could not process thrift: " + e.toString());
                    return;
                }

                x.a("Advertisements in response: " +
                         response.getAdDownloadsSize());

                Iterator<MMAdDownload> it =
                        response.getAdDownloadsIterator();

                a store = new a();

                while (it.hasNext()) {
                    MMAdDownload download = it.next();
                    ae ad = ae.a(download);

                    // The volatile flag is read once per ad, so willShutdown from another thread
                    // stops storing partway through a response. Message 3 is still sent at the end
                    // either way.
                    if (!shuttingDown) {
                        // Start the download of the ad in the background.
                        if (!store.a.c(ad)) {
                            x wad =
                                new x(ad);
                            wad.a();
                        }
                        else {
                            // An ad the store already reports is not downloaded again. Every ad,
                            // old or new, is still added below.
                            ad.a(true);
                        }

                        store.a.a(ad);

                        x.d("Loaded advertisement: " + ad.d());
                    }
                }

                if (!shuttingDown) {
                    store.a();
                }

                mgr.sendMessage(3, null);
    }

    /**
     * Requests the ads from the ad server, holding a partial wake lock
     * while the request runs, and hands the response to handleResponse.
     *
     * @param source The source to download the ads for.
     */
    static void downloadAds(ThriftSource source) {
        AdManager manager = AdManager.getInstance();
        if (!z.b()) {
            x.a("No network connection. Cannot complete ad server request...");
            manager.sendMessage(1, null);
        } else {
            // The suffix begins with "?", so sourceUrl, possibly replaced by setSource, must carry
            // no query of its own.
            String url = source.sourceUrl.concat(buildUrlSuffix());
            x.a("Ad Server URL: " + url);
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            BinaryResponseHandler handler = new BinaryResponseHandler();
            // A new lock is made only when none is held. If acquire throws SecurityException, that
            // is logged and the request still runs without a lock.
            if (source.wakeLock == null || !source.wakeLock.isHeld()) {
                source.wakeLock = ((PowerManager) source.context.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PrisadexUniversalSDK");
                try {
                    source.wakeLock.acquire();
                } catch (SecurityException e) {
                    x.c("Unable to acquire the partial wake lock..." + e.toString());
                }
            }
            byte[] body;
            try {
                body = client.execute(get, handler);
            } catch (ClientProtocolException e) {
                x.c("Error processing ad server response: " + e.toString());
                body = null;
            } catch (IOException e) {
                x.c("Error processing ad server response: " + e.toString());
                body = null;
            }
            // The connection manager is shut down on every path, including after an exception, and
            // before the body is processed.
            client.getConnectionManager().shutdown();
            // Only a body longer than one byte is deserialized. A null body (a protocol or I/O
            // failure) and a body of 0 or 1 bytes are both reported with message 3 and never reach
            // handleResponse.
            if (body != null && body.length > 1) {
                source.handleResponse(body);
            } else {
                x.d("Empty response returned from the ad server");
                manager.sendMessage(3, null);
            }
            // The isHeld check matters because acquire may have failed above, and releasing an
            // unheld wake lock throws.
            if (source.wakeLock != null && source.wakeLock.isHeld()) {
                source.wakeLock.release();
            }
        }
    }

    /**
     * Reads a stored Thrift response from the file named by the source
     * and hands it to handleResponse.
     *
     * @param source The source whose file is read.
     */
    static void readLocalSource(ThriftSource source) {
        AdManager manager = AdManager.getInstance();
        // Here sourceUrl is taken as a file path rather than a URL, so this path depends on
        // setSource having been given one.
        File file = new File(source.sourceUrl);
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                byte[] body = new byte[(int) file.length()];
                stream.read(body);
                stream.close();
                // The whole file is handed over as one Thrift message.
                source.handleResponse(body);
            } catch (IOException e) {
                manager.sendMessage(2, "Error reading source: " + e.toString());
            }
        } else {
            manager.sendMessage(2, "DataSource does not exist: " + source.sourceUrl);
        }
    }

    /**
     * Retrieves the source for the thrift object.
     *
     * @return The URL from which ads are pulled.
     */
    public String getSource() {
        return sourceUrl + buildUrlSuffix();
    }

    /**
     * Pauses any downloads in progress.
     */
    public void pauseDownloads() {

    }
    /**
     * Resumes downloads which have been paused.
     */
    public void resumeDownloads() {

    }

    /**
     * Starts a background thread which retrieves and processes the ads.
     */
    public void retrieveAds() {
        // Each call starts a new thread running the same task. Calls are not serialized here.
        new Thread(downloadTask).start();
    }

    /**
     * This allows the source to be changed for the retrieval of ads.
     *
     * @param source The URL to set as the source.
     */
    public void setSource(String source) {
        sourceUrl = source;
    }

    /**
     * This sets a flag that we're shutting down.  This allows the
     * ad fetching code to know we're shutting down.
     */
    public void willShutdown() {
        // This is never cleared in this class, so once it is set, no ad from any later response is
        // stored.
        shuttingDown = true;
    }
}
