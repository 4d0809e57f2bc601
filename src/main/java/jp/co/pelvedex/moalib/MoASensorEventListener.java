/*
 * Turns orientation-sensor readings into arrow-key press and release states on
 * MoADisplayController. The absolute value of values[1] past the configured angle drives UP or
 * DOWN, and values[2] drives LEFT or RIGHT. When both pass the angle, a diagonal pair is pressed.
 * mSensorPress records whether the last event pressed anything, so the return to level releases
 * all four keys once instead of on every later event.
 */
package jp.co.pelvedex.moalib;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * センサー管理
 */
public class MoASensorEventListener implements SensorEventListener {
	/**
	 * True after any event that pressed a key, and cleared only in the neutral branch; it gates
	 * the release calls there.
	 */
	private boolean		mSensorPress = false;
	/**
	 * Threshold compared with both absolute readings using a strict >, so a reading exactly equal
	 * to it counts as neutral.
	 */
	private float		mOrientationSensorAngle;
	
	/**
	 * コンストラクタ
	 * @param act {@link MoAActivity}
	 */
	public MoASensorEventListener(MoAActivity act, float angle) {
		mOrientationSensorAngle = angle;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
        // Events from other sensor types leave every key state unchanged.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
        	
        	// Despite the names, x holds |values[1]| and drives the vertical keys, while y holds
        	// |values[2]| and drives the horizontal ones.
        	float x = Math.abs(event.values[1]);
        	float y = Math.abs(event.values[2]);
        	if (x > mOrientationSensorAngle) { // ↑ ↓
        		mSensorPress = true;
        		// Each branch below presses its keys before releasing the others, so every event
        		// rewrites all four arrow keys.
        		if (y > mOrientationSensorAngle) {
        			// Positive values[2] maps to LEFT and positive values[1] maps to UP; for
        			// example, with an angle of 30, values[1]=40 and values[2]=-35 reach the
        			// RIGHT+UP branch.
        			if (event.values[2] > 0 && event.values[1] > 0) {
        				MoADisplayController.keyPressState(MoAKeyCode.LEFT);
        				MoADisplayController.keyPressState(MoAKeyCode.UP);
        				MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
        				MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
        			} else if (event.values[2] <= 0 && event.values[1] > 0) {
        				MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
        				MoADisplayController.keyPressState(MoAKeyCode.UP);
        				MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
        				MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
        			} else if (event.values[2] > 0 && event.values[1] <= 0) {
        				MoADisplayController.keyPressState(MoAKeyCode.LEFT);
        				MoADisplayController.keyPressState(MoAKeyCode.DOWN);
        				MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
        				MoADisplayController.keyReleaseState(MoAKeyCode.UP);
        			} else {
        				MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
        				MoADisplayController.keyPressState(MoAKeyCode.DOWN);
        				MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
        				MoADisplayController.keyReleaseState(MoAKeyCode.UP);
        			}
        		} else {
        			if (event.values[1] > 0) {
        				MoADisplayController.keyPressState(MoAKeyCode.UP);
        				MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
        				MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
        				MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
        			} else {
        				MoADisplayController.keyPressState(MoAKeyCode.DOWN);
        				MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
        				MoADisplayController.keyReleaseState(MoAKeyCode.UP);
        				MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
        			}
        		}
        	} else if (y > mOrientationSensorAngle) { // → ←
        		mSensorPress = true;
        		if (event.values[2] > 0) {
        			MoADisplayController.keyPressState(MoAKeyCode.LEFT);
        			MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
        			MoADisplayController.keyReleaseState(MoAKeyCode.UP);
        			MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
        		} else {
        			MoADisplayController.keyPressState(MoAKeyCode.RIGHT);
        			MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
        			MoADisplayController.keyReleaseState(MoAKeyCode.UP);
        			MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
        		}
        	} else { // 方向キー 押下無し
        		// The flag keeps repeated neutral events from sending four releases each time.
        		if (mSensorPress) {
	        		MoADisplayController.keyReleaseState(MoAKeyCode.DOWN);
	        		MoADisplayController.keyReleaseState(MoAKeyCode.UP);
	        		MoADisplayController.keyReleaseState(MoAKeyCode.LEFT);
	        		MoADisplayController.keyReleaseState(MoAKeyCode.RIGHT);
        		}
        		mSensorPress = false;
        	}
        }
	}

}
