/*
 * Answers device state queries and switch requests for a MIDlet, mostly with fixed values. Key
 * state is read from a bitmask kept by the display controller, with extra bits for pressed pairs,
 * and vibration goes to the Android vibrator through the running activity. Most other calls log to
 * the MoAStub tag and return a constant, and the listener setters do nothing.
 */
package com.tornenia.system;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import javax.microedition.midlet.MIDlet;

import jp.co.pelvedex.moalib.MoAActivity;
import jp.co.pelvedex.moalib.MoADisplayController;

public class DeviceControl {

    public static final int BATTERY = 1;
    public static final int FIELD_INTENSITY = 2;
    public static final int KEY_STATE = 3;
    public static final int VIBRATION = 4;
    public static final int BACK_LIGHT = 5;
    public static final int EIGHT_DIRECTIONS = 6;
    public static final int FLIP_STATE = 7;
    public static final int MEMORY_CARD = 8;
    public static final int SPEAKER_STATE = 9;
    public static final int ENHANCED_KEY_STATE = 10;
    public static final int FLIP_OPENED = 0;
    public static final int FLIP_CLOSED = 1;
    public static final int STYLE_PORTRAIT = 0;
    public static final int STYLE_LANDSCAPE = 1;
    public static final int MEMORY_CARD_OFF = 0;
    public static final int MEMORY_CARD_WRITABLE = 1;
    public static final int MEMORY_CARD_WRITE_PROTECTED = 2;
    public static final int MEMORY_CARD_READ_ONLY = 3;
    public static final int SPEAKER_INTERNAL = 1;
    public static final int SPEAKER_EXTERNAL = 2;

    /**
     * Built lazily by getDefaultDeviceControl and then returned on every later call.
     */
    private static DeviceControl mInstance = null;

    public static final DeviceControl getDefaultDeviceControl() {
        if (mInstance == null)
            mInstance = new DeviceControl();
        return mInstance;
    }

    /**
     * 端末の状態を取得します.
     * @param deviceNo  デバイス番号
     * @return 状態値
     */
    public int getDeviceState(int deviceNo) {
        // Device numbers with no case below, and ENHANCED_KEY_STATE, report 0.
        int ret_val = 0;
        switch (deviceNo) {
            // Battery and field intensity both always read as 100.
            case BATTERY:
                ret_val = 100;
                break;
            case FIELD_INTENSITY:
                ret_val = 100;
                break;
            case KEY_STATE:
                // Read from a static field of the display controller, so the value is whatever it
                // held at the moment of the call.
                ret_val = MoADisplayController.mPressKeyBitMexa;
                // 2つのキーの同時押しを合成ビットとして付加する
                if ((ret_val & 0x5000) == 0x5000) {
                    // For 0x5000 only this bit is added, giving 0x105000; for 0xF000 all four
                    // pairs match and the result is 0xF0F000.
                    ret_val |= 0x100000;
                }
                if ((ret_val & 0x3000) == 0x3000) {
                    ret_val |= 0x200000;
                }
                if ((ret_val & 0xC000) == 0xC000) {
                    ret_val |= 0x400000;
                }
                if ((ret_val & 0xA000) == 0xA000) {
                    ret_val |= 0x800000;
                }
                break;
            case ENHANCED_KEY_STATE:
                Log.v("MoAStub", "DeviceControl.getDeviceState: deviceNo=" + deviceNo);
                break;
            case MEMORY_CARD:
                // The memory card is writable and the speaker internal.
                ret_val = MEMORY_CARD_WRITABLE;
                break;
            case SPEAKER_STATE:
                ret_val = SPEAKER_INTERNAL;
                break;
            case FLIP_STATE:
                // Returns at once, so the flip is never reported closed.
                return FLIP_OPENED;
        }
        return ret_val;
    }

    /**
     * Every device number, valid or not, counts as active.
     */
    public boolean isDeviceActive(int deviceNo) {
        Log.v("MoAStub", "DeviceControl.isDeviceActive: deviceNo=" + deviceNo);
        return true;
    }

    /**
     * Only the three devices below are accepted, and any other number, the state-query ones
     * included, throws IllegalArgumentException; false means the request did not take effect.
     */
    public boolean setDeviceActive(int deviceNo, boolean active) {
        boolean result = true;
        switch (deviceNo) {
            case VIBRATION:
                Vibrator vibrator = (Vibrator) MoAActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                if (active) {
                    // Turning vibration on is refused with false while the activity is not
                    // running; otherwise it vibrates for 10000 milliseconds.
                    if (MoAActivity.getInstance().mActivityRunning == false) {
                        result = false;
                    } else {
                        vibrator.vibrate(10000);
                    }
                } else {
                    vibrator.cancel();
                }
                break;
            case BACK_LIGHT:
                result = false;
                break;
            case EIGHT_DIRECTIONS:
                result = false;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }
    /**
     * Logs only; the lighting, extinction and repeat values are ignored.
     */
    public void blink(int lighting, int extinction, int repeat) {
        Log.v("MoAStub", "DeviceControl.blink");
    }

    public boolean setKeyRepeatState(int key, boolean state) {
        Log.v("MoAStub", "DeviceControl.setKeyRepeatState");
        return true;
    }

    /**
     * Reports true for any key, since setKeyRepeatState stores nothing.
     */
    public boolean getKeyRepeatState(int key) {
        Log.v("MoAStub", "DeviceControl.getKeyRepeatState");
        return true;
    }

    /**
     * Yields null for any key, so callers must handle null.
     */
    public String getWakeupParam(MIDlet startupApp, String key) {
        Log.v("MoAStub", "DeviceControl.getWakeupParam");
        return null;
    }

    public int getStyle() {
        Log.v("MoAStub", "DeviceControl.getStyle");
        return STYLE_PORTRAIT;
    }

    /**
     * Both listener setters discard their argument, so no mail or body events are delivered from
     * here.
     */
    public static void setMailListener(MailListener mailListener) {
    }

    public static void setBodyOpenListener(BodyOpenListener bodyOpenListener) {}


}
