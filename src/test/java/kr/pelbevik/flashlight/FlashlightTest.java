/*
 * Runs the flashlight's main screen against a shadow camera that has a flash. The tests check its
 * controls, ad container, terms request, torch toggling through the intent service, camera
 * permission handling and the brightness level. The app starts a service instead of switching the
 * torch itself, so the tests run the last started service and then read the torch mode of camera
 * "0". Static flags in the service and the ad manager are reset before each test because they are
 * shared across instances.
 */
package kr.pelbevik.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.andexert.library.RippleView;
import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;

import kr.pelbevik.flashlight.base.BasePreferences;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    private static final String ON = "kr.pelbevik.flashlight.ACTION_FLASHLIGHT_ON";
    private static final String OFF = "kr.pelbevik.flashlight.ACTION_FLASHLIGHT_OFF";

    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameraManager = app.getSystemService(CameraManager.class);

    /**
     * Each test gets a camera "0" reporting a flash, the light off and the ad manager
     * uninitialised.
     */
    @Before
    public void setUp() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameraManager).addCamera("0", characteristics);
        MainIntentService.mIsFlashOn = false;
        ADxManager.mIsInitialized = false;
        ADxManager.mIsInitializing = false;
    }

    /**
     * Builds the main activity to resumed and runs work posted to the main looper during start.
     */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    /** Runs the service the app started last, as the system would. */
    private String runStartedService() {
        // Robolectric queues started services without running them, so this builds the service and
        // runs its work synchronously; the torch and flags have changed by the time it returns.
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(MainIntentService.class, intent).create().handleIntent();
        return intent.getAction();
    }

    @Test
    public void startShowsControlsAdsAndTermsAndClosingDropsThem() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.btn_flash_on_off).isShown());
        assertTrue(activity.findViewById(R.id.btn_more).isShown());
        assertTrue(activity.findViewById(R.id.level_seekbar).isShown());
        ViewGroup ads = activity.findViewById(R.id.ad_content_container);
        assertTrue(ads.getChildAt(0) instanceof MoPubView);
        // On a start with the camera granted, the terms screen is requested for result with code
        // 7724.
        assertEquals(7724, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Destroying the screen empties the ad container and starts the service with the off
        // action.
        controller.pause().stop().destroy();
        assertEquals(0, ads.getChildCount());
        assertEquals(OFF, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void consentIsAskedOnceForAllListeners() {
        final int[] calls = new int[1];
        ADxManager.ADxInitListener listener = () -> calls[0]++;
        Activity host = Robolectric.buildActivity(Activity.class).get();
        // The first request starts initialisation and the second is queued; neither listener fires
        // until the main looper runs.
        ADxManager.requestADxInit(host, "first", listener);
        ADxManager.requestADxInit(host, "queued", listener);
        assertEquals(0, calls[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling finishes initialisation, calls the listener once per queued request and clears
        // the queue.
        assertEquals(2, calls[0]);
        assertTrue(ADxManager.mADxInitListener.isEmpty());
        // Once initialised, a new request calls its listener at once, without idling.
        ADxManager.requestADxInit(host, "later", listener);
        assertEquals(3, calls[0]);
    }

    @Test
    public void onOffTurnsTheTorchOnAndOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start().get();
        RippleView onOff = activity.findViewById(R.id.btn_flash_on_off);
        // onComplete is the ripple view's click callback; each call toggles the light and starts
        // the service with the matching action.
        activity.onComplete(onOff);
        assertEquals(ON, runStartedService());
        // On means the torch mode, the service's flag and the activation of the button's child are
        // all set; off clears the torch, the flag and the button's activation.
        assertTrue(torch() && MainIntentService.mIsFlashOn && onOff.getChildAt(0).isActivated());
        activity.onComplete(onOff);
        assertEquals(OFF, runStartedService());
        assertFalse(torch() || MainIntentService.mIsFlashOn || onOff.isActivated());
    }

    @Test
    public void withoutCameraTheRequestIsMadeAndADenialOpensSettings() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // Without the camera permission the screen requests it with code 1005 and stores N under
        // the permission's name in preferences.
        assertEquals(1005, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("N", BasePreferences.getProperty(app, Manifest.permission.CAMERA, ""));
        // A denial opens this app's details page in system settings.
        activity.onRequestPermissionsResult(1005, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:kr.pelbevik.flashlight", settings.getDataString());
        Object asked = shadowOf(activity).getLastRequestedPermission();
        // Pausing and resuming does not ask again, so the last request stays the same object.
        controller.pause().resume();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void levelIsStoredAndBlinksTheLight() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start().get();
        RippleView onOff = activity.findViewById(R.id.btn_flash_on_off);
        activity.onComplete(onOff);
        runStartedService();

        SeekBar seekBar = activity.findViewById(R.id.level_seekbar);
        View hint = activity.findViewById(R.id.seekbar_hint_textview);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The hint shows while the thumb is dragged and becomes invisible, not gone, when it is
        // released.
        listener.onStartTrackingTouch(seekBar);
        assertEquals(View.VISIBLE, hint.getVisibility());
        seekBar.setProgress(5);
        listener.onStopTrackingTouch(seekBar);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        // The level is stored as text under KEY_ON_OFF_LEVEL.
        assertEquals("5", BasePreferences.getProperty(app, "KEY_ON_OFF_LEVEL", "0"));

        // The light is on, so the new level is sent again: level 5 blinks every 100 ms.
        assertEquals(ON, runStartedService());
        assertTrue(torch());
        // At level 5 the torch flips every 100 ms on the main looper: on, then off after one step,
        // then on after the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(torch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(torch());
        activity.onComplete(onOff);
        runStartedService();
        // After switching off, a full second of looper time passes and the torch stays off, so the
        // blinking stops with the light.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(torch());

        // A new main screen reads the stored level back into the seekbar.
        assertEquals(5, ((SeekBar) start().get().findViewById(R.id.level_seekbar)).getProgress());
    }
}
