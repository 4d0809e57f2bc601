/*
 * Text input for MIDlets built on an Android alert dialog: the dialog is built on the UI thread
 * through the activity, while a latch and a one-slot array carry the dismissal and the typed
 * string back to the waiting thread.
 */
package com.tornenia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import java.util.concurrent.CountDownLatch;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoARunnable;

public final class FEPControl {
    /**
     * Each call builds a new instance; the class holds no state, so any instance behaves the same.
     */
    public static final FEPControl getDefaultFEPControl() {
        return new FEPControl();
    }

    public String getInputText(final String description, int constraints, final int maxChars, boolean enableJPhoneFunc) {
        // Shows the handset's text entry for the description, taking at most maxChars characters,
        // and returns what the user typed once it closes; the calling MIDlet thread waits for it.
        final String[] text = new String[1];
        // Counted down on dismissal rather than in the OK handler; the OK handler runs before the
        // dialog dismisses, so text[0] is set before the waiting thread reads it.
        final CountDownLatch closed = new CountDownLatch(1);
        MoAActivity.getInstance().execOnUI(new MoARunnable() {
            public Object run(MoAActivity activity) {
                final EditText input = new EditText(activity);
                // Stops the field from taking more than maxChars characters as the user types.
                input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxChars) });
                // Not cancelable, so back presses and outside touches do not close it, leaving OK
                // as the button that ends input.
                AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(description).setView(input)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                text[0] = input.getText().toString();
                            }
                        }).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        closed.countDown();
                    }
                });
                dialog.show();
                return null;
            }
        });
        try {
            // If this thread is interrupted the wait ends early, and the method returns null or
            // whatever text was set by then.
            closed.await();
        } catch (InterruptedException e) {
        }
        return text[0];
    }
}
