/*
 * Each start command runs on the IntentService worker thread. It finds the flash camera, cancels
 * any blink in progress, then handles ON or OFF; any other action only cancels the blink. The
 * blink runnable and the main-looper handler are static, so blinking outlives the worker thread
 * and this service instance. The next intent finds the running blink through mBlinkRunnable.
 * mIsFlashOn records the last ON or OFF, not the torch's state during a blink.
 */
package kr.pelbevik.flashlight;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import kr.pelbevik.flashlight.base.BasePreferences;

/**
 * Turns the torch of the first camera with a flash on and off. A stored level above 0 blinks it
 * from the main looper, faster as the level grows, until the light is turned off.
 */
public class MainIntentService extends IntentService {

    private static final String TAG = MainIntentService.class.getSimpleName();

    private static final String ACTION_FLASHLIGHT_ON = "kr.pelbevik.flashlight.ACTION_FLASHLIGHT_ON";
    private static final String ACTION_FLASHLIGHT_OFF = "kr.pelbevik.flashlight.ACTION_FLASHLIGHT_OFF";

    /**
     * Public so other classes can read the last requested state; in this class only onHandleIntent
     * writes it.
     */
    public static boolean mIsFlashOn = false;

    /**
     * Bound to the main looper rather than the worker thread, which ends once the IntentService
     * has no more intents.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The one live blink; a runnable compares itself with this field to learn whether it has been
     * replaced.
     */
    private static Runnable mBlinkRunnable = null;

    public MainIntentService() {
        super("MainIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing, not even cancelling a blink.
        if (intent == null) {
            return;
        }
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        String cameraId = findFlashCameraId(cameraManager);
        // Cancelled before either branch, so a new ON restarts blinking at the current level and
        // OFF stops it before switching the torch off.
        stopBlink();

        if (ACTION_FLASHLIGHT_ON.equals(intent.getAction())) {
            // The level is stored as a string, and a missing key counts as 0, which means steady
            // light.
            int level = Integer.parseInt(BasePreferences.getProperty(this, "KEY_ON_OFF_LEVEL", "0"));
            setTorchMode(cameraManager, cameraId, true);
            mIsFlashOn = true;
            if (level > 0) {
                // The interval is 500 ms divided by the level in integer arithmetic: level 1
                // toggles every 500 ms, level 2 every 250 ms, level 3 every 166 ms.
                startBlink(cameraManager, cameraId, 500 / level);
            }
        } else if (ACTION_FLASHLIGHT_OFF.equals(intent.getAction())) {
            setTorchMode(cameraManager, cameraId, false);
            mIsFlashOn = false;
        }
    }

    private static void startBlink(final CameraManager cameraManager, final String cameraId, final long intervalMillis) {
        mBlinkRunnable = new Runnable() {
            // Starts true because the torch was just turned on, so the first run turns it off.
            private boolean mTorchOn = true;

            @Override
            public void run() {
                // A runnable replaced by a later ON or OFF stops here.
                if (mBlinkRunnable != this) {
                    return;
                }
                mTorchOn = !mTorchOn;
                setTorchMode(cameraManager, cameraId, mTorchOn);
                // Re-posts itself, so blinking goes on until stopBlink runs or a newer runnable
                // takes the field.
                mHandler.postDelayed(this, intervalMillis);
            }
        };
        // The first toggle comes one interval after the torch went on.
        mHandler.postDelayed(mBlinkRunnable, intervalMillis);
    }

    private static void stopBlink() {
        if (mBlinkRunnable != null) {
            mHandler.removeCallbacks(mBlinkRunnable);
            // Clearing the field also stops a run that was already dequeued, through the identity
            // check in run.
            mBlinkRunnable = null;
        }
    }

    /**
     * The first camera with a flash, or null when there is none.
     */
    private static String findFlashCameraId(CameraManager cameraManager) {
        try {
            // Cameras are tried in the order the system lists them; the first one with a flash
            // wins.
            for (String cameraId : cameraManager.getCameraIdList()) {
                Boolean hasFlash = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // A missing FLASH_INFO_AVAILABLE entry counts as no flash.
                if (hasFlash != null && hasFlash) {
                    return cameraId;
                }
            }
            // Reached only when no camera has a flash; an access failure logs in the catch
            // instead, and both paths return null.
            Log.w(TAG, "no camera with a flash");
        } catch (CameraAccessException e) {
            Log.e(TAG, "getCameraIdList", e);
        }
        return null;
    }

    private static void setTorchMode(CameraManager cameraManager, String cameraId, boolean enabled) {
        // With no flash camera every torch call is a no-op, yet mIsFlashOn still changes.
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, enabled);
        } catch (CameraAccessException e) {
            Log.e(TAG, "setTorchMode", e);
        }
    }
}
