/*
 * Static helpers for copying bytes between files and streams, and for periodic tasks tied to an
 * activity's lifetime. Both copy methods delete and recreate the target, then move data in chunks
 * of bufLen bytes until read returns -1. Errors are printed and swallowed, so callers get no
 * failure signal and the target may be left partly written.
 */
package jp.co.pelvedex.moalib;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MoAUtil {
   /**
    * ファイルコピー
    */
    public static void copyFile(String from, String to, int bufLen){
        
        File fromFile = new File(from);
        File toFile = new File(to);
        
        InputStream in = null;
        OutputStream out = null;
        
        try {
            in = new FileInputStream(fromFile);
            // The source is opened first, so a missing source throws before the existing
            // destination is deleted.
            if(toFile.exists()){
                toFile.delete();
            }
            toFile.createNewFile();
            out = new FileOutputStream(toFile);

            // bufLen must be positive: with a zero-length buffer read returns 0, never -1, and the
            // loop does not end.
            byte[] buffer = new byte[bufLen];
            while (true) {
                int n = in.read(buffer);
                if (-1 == n) break;
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * ストリームの内容をファイルに書き込む
     */
    public static void writeFile(InputStream in, File toFile, int bufLen){
        // Only the output stream is closed here; the caller keeps ownership of in and must close
        // it.
        OutputStream out = null;
        
        try {
            if(toFile.exists()){
                toFile.delete();
            }
            toFile.createNewFile();
            out = new FileOutputStream(toFile);

            byte[] buffer = new byte[bufLen];
            while (true) {
                int n = in.read(buffer);
                if (-1 == n) break;
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs a controller's task every period ms under the lock its touch handler holds, so a lift
     * never comes between a tick's check and its key press; the polling ends with the activity.
     */
    static ScheduledFuture<?> scheduleWhileAlive(final ScheduledExecutorService scheduler,
            final Activity activity, final Object lock, final Runnable task, long period) {
        // The first run comes after period ms, and later runs follow every period ms.
        return scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                // Checked outside the lock; shutdown stops scheduling on the whole scheduler, not
                // only this task, and the return skips this tick's task.
                if (activity.isDestroyed()) {
                    scheduler.shutdown();
                    return;
                }
                synchronized (lock) {
                    task.run();
                }
            }
        }, period, period, TimeUnit.MILLISECONDS);
    }
}
