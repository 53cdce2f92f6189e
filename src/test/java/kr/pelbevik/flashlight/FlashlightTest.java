package kr.pelbevik.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import kr.pelbevik.flashlight.terms.AppTermsActivity;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

    private Application app;
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", characteristics);
        MainIntentService.mIsFlashOn = false;
        ADxManager.mIsInitialized = false;
        ADxManager.mIsInitializing = false;
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private boolean torch() {
        return shadowOf(cameraManager).getTorchMode("0");
    }

    /** Runs the service the activity started last, as the system would. */
    private String runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(MainIntentService.class, intent).create().handleIntent();
        return intent.getAction();
    }

    @Test
    public void startShowsControlsAdsAndTerms() {
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.btn_flash_on_off).isShown());
        assertTrue(activity.findViewById(R.id.btn_more).isShown());
        assertTrue(activity.findViewById(R.id.level_seekbar).isShown());
        ViewGroup ads = activity.findViewById(R.id.ad_content_container);
        assertTrue(ads.getChildAt(0) instanceof MoPubView);
        Intent terms = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AppTermsActivity.class.getName(), terms.getComponent().getClassName());
    }

    @Test
    public void onOffTurnsTheTorchOnAndOff() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        RippleView onOff = activity.findViewById(R.id.btn_flash_on_off);

        activity.onComplete(onOff);
        assertEquals("kr.pelbevik.flashlight.ACTION_FLASHLIGHT_ON", runStartedService());
        assertTrue(torch());
        assertTrue(MainIntentService.mIsFlashOn);
        assertTrue(onOff.getChildAt(0).isActivated());

        activity.onComplete(onOff);
        assertEquals("kr.pelbevik.flashlight.ACTION_FLASHLIGHT_OFF", runStartedService());
        assertFalse(torch());
        assertFalse(MainIntentService.mIsFlashOn);
        assertFalse(onOff.isActivated());
    }

    @Test
    public void withoutCameraTheRequestIsMadeAndADenialOpensSettings() {
        MainActivity activity = start();
        assertEquals(1005, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("N", BasePreferences.getProperty(app, Manifest.permission.CAMERA, ""));

        activity.onRequestPermissionsResult(1005, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:kr.pelbevik.flashlight", settings.getDataString());
    }

    @Test
    public void levelIsStoredAndBlinksTheLight() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        activity.onComplete((RippleView) activity.findViewById(R.id.btn_flash_on_off));
        runStartedService();

        SeekBar seekBar = activity.findViewById(R.id.level_seekbar);
        View hint = activity.findViewById(R.id.seekbar_hint_textview);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        assertEquals(View.VISIBLE, hint.getVisibility());
        seekBar.setProgress(5);
        listener.onStopTrackingTouch(seekBar);
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals("5", BasePreferences.getProperty(app, "KEY_ON_OFF_LEVEL", "0"));

        // The light is on, so the new level is sent again: level 5 blinks every 100 ms.
        assertEquals("kr.pelbevik.flashlight.ACTION_FLASHLIGHT_ON", runStartedService());
        assertTrue(torch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(torch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(torch());

        activity.onComplete((RippleView) activity.findViewById(R.id.btn_flash_on_off));
        runStartedService();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(torch());

        assertEquals(5, ((SeekBar) start().findViewById(R.id.level_seekbar)).getProgress());
    }

    @Test
    public void consentIsAskedOnceAndClosingTurnsTheLightOffAndDropsTheAds() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        final int[] calls = new int[1];
        ADxManager.ADxInitListener listener = new ADxManager.ADxInitListener() {
            @Override
            public void onResult() {
                calls[0]++;
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).get();
        ADxManager.requestADxInit(host, "first", listener);
        ADxManager.requestADxInit(host, "queued", listener);
        assertEquals(0, calls[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls[0]);
        assertTrue(ADxManager.mADxInitListener.isEmpty());
        ADxManager.requestADxInit(host, "later", listener);
        assertEquals(3, calls[0]);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup ads = controller.get().findViewById(R.id.ad_content_container);
        assertEquals(1, ads.getChildCount());
        controller.pause().stop().destroy();
        assertEquals(0, ads.getChildCount());
        assertEquals("kr.pelbevik.flashlight.ACTION_FLASHLIGHT_OFF", shadowOf(app).getNextStartedService().getAction());
    }
}
