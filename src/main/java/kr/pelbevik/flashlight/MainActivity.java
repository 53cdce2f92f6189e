/*
 * Main screen of a flashlight. A toggle button and a level slider drive a separate service through
 * ON and OFF intents. The screen also asks for camera permission, shows banner and interstitial
 * ads, and checks terms agreement. The slider level is kept in preferences and is re-sent to the
 * service while the light is on. The button's lit state mirrors the service's static flag on
 * resume, flips locally on each tap, and the light is switched off when the screen is destroyed.
 */
package kr.pelbevik.flashlight;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import io.fabric.sdk.android.Fabric;

import kr.pelbevik.flashlight.base.BaseActivity;
import kr.pelbevik.flashlight.base.BasePreferences;
import kr.pelbevik.flashlight.terms.AppTermsListActivity;
import kr.pelbevik.flashlight.terms.AppTermsUtils;

public class MainActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private static final int REQUEST_CODE_REQUEST_PERMISSION_LIST = 1005;    // 카메라 권한 요청

    private RippleView mOnOffRippleView;
    private RippleView mMoreRippleView;

    private TextView mHintTextView;
    private AppCompatSeekBar mSeekBar;

    private FrameLayout mAdContentContainer;
    private MoPubView mMoPubView;
    private MoPubInterstitial mMoPubInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        // The level is stored as a decimal string and parsed by Integer.valueOf below; with
        // nothing saved, the default "0" puts the slider at its start.
        String onOffLevel = BasePreferences.getProperty(this, "KEY_ON_OFF_LEVEL", "0");  //노출레벨 기본값 0

        // On/Off 버튼
        mOnOffRippleView = (RippleView) findViewById(R.id.btn_flash_on_off);
        mOnOffRippleView.setOnRippleCompleteListener(this);

        // 더보기 버튼
        mMoreRippleView = (RippleView) findViewById(R.id.btn_more);
        mMoreRippleView.setOnRippleCompleteListener(this);

        // 시크바 타이틀
        mHintTextView = (TextView) findViewById(R.id.seekbar_hint_textview);
        mHintTextView.setVisibility(View.INVISIBLE);

        // 시크바
        mSeekBar = (AppCompatSeekBar) findViewById(R.id.level_seekbar);
        mSeekBar.setProgress(Integer.valueOf(onOffLevel));       //기본 시크바 이동
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {                //시크바 레벨셋팅
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The position is recomputed on every change so the label follows the thumb, and
                // the text shows the raw progress value.
                setSeekBarHintPosition(seekBar, mHintTextView);
                mHintTextView.setText(String.valueOf(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHintTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHintTextView.setVisibility(View.INVISIBLE);
                // Saving only on release writes the preference once per drag instead of on every
                // step.
                BasePreferences.setProperty(MainActivity.this, "KEY_ON_OFF_LEVEL", String.valueOf(seekBar.getProgress()));  //시크바 정지시 해당 값을 저장

                //플래시 실행중이면 레벨 조정
                if (mOnOffRippleView.isActivated() == true) {
                    final Intent intent = new Intent(MainActivity.this, MainIntentService.class);
                    intent.setAction("kr.pelbevik.flashlight.ACTION_FLASHLIGHT_ON");
                    startService(intent);
                }
            }
        });

        // 광고 담을 컨테이너
        mAdContentContainer = (FrameLayout) this.findViewById(R.id.ad_content_container);

        // This check also starts the camera request when permission is missing. Its result is
        // ignored because the button checks again on each tap.
        checkSelfPermission();
        // Both ad loads go through ADxManager, so the first one starts consent initialisation with
        // its ID and the second waits in its queue.
        loadAD();
        loadInterstitialAD();

        AppTermsUtils.checkTermsAndConditions(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The button's on/off look is taken from the service's static flag, but only once the
        // camera is granted. Resuming does not ask again: closing the request dialog resumes.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            mOnOffRippleView.setActivated(MainIntentService.mIsFlashOn);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId())
        {
            case R.id.btn_flash_on_off:
                // Without the camera permission, this call only starts the request and returns
                // false, so the tap neither sends an intent nor flips the button.
                if(checkSelfPermission() == true){
                    final Intent intent = new Intent(this, MainIntentService.class);
                    //버튼 상태를 확인한 다음 intent 셋팅
                    if(mOnOffRippleView.isActivated() == true){
                        intent.setAction("kr.pelbevik.flashlight.ACTION_FLASHLIGHT_OFF");

                        // The interstitial is shown only when switching the light off, and only if
                        // one has finished loading.
                        showInterstitialAD();
                    }else{
                        intent.setAction("kr.pelbevik.flashlight.ACTION_FLASHLIGHT_ON");
                    }

                    startService(intent); //서비스 on off
                    // The button flips right after the intent is sent, without waiting for the
                    // service; onResume later re-syncs it from the service flag.
                    mOnOffRippleView.setActivated(!mOnOffRippleView.isActivated()); //check on, check off 이미지 셋팅
                }
                break;
            case R.id.btn_more:
                startActivity(new Intent(this, AppTermsListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //앱 종료시 플래시 끄기
            final Intent intent = new Intent(this, MainIntentService.class);
            intent.setAction("kr.pelbevik.flashlight.ACTION_FLASHLIGHT_OFF");
            startService(intent);
        }

        destroyAD();
        destroyInterstitialAD();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only RESULT_OK from the terms screen passes its returned data to the terms update;
            // any other result is dropped.
            case AppTermsUtils.REQUEST_CODE_APP_TERMS:
                if (RESULT_OK == resultCode) {
                    AppTermsUtils.updateTermsAndConditions(this, null, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case REQUEST_CODE_REQUEST_PERMISSION_LIST:
                // Only the first result is checked because just the camera permission is requested
                // under this code.
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Log.d(TAG, "onRequestPermissionsResult : " + permissions);
                } else {
                    // The stored flag records whether a rationale applied before the request. No
                    // rationale both before and after means the system denied without asking, so
                    // app settings are opened. Example: the first request stores N, the user
                    // denies, and rationale becomes true, so nothing opens. The next request
                    // stores Y, the user picks don't ask again, and rationale is now false but the
                    // flag is Y, so nothing opens. The following request stores N, is refused
                    // silently, and rationale stays false, so settings open.
                    for (String el : permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), el) == false) {
                            String temp = BasePreferences.getProperty(getActivity(), el, "");
                            if (temp.equals("N") == true) {
                                try {
                                    startActivityForResult(
                                            new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                                    .setData(Uri.parse("package:" + getActivity().getPackageName()))
                                            , requestCode);
                                } catch (ActivityNotFoundException anfe) {
                                    // Falls back to the general app list when the app-details
                                    // settings screen can't be resolved. The settings result comes
                                    // back to onActivityResult under this request code, where the
                                    // default case ignores it.
                                    startActivityForResult(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"), requestCode);
                                }
                                // Leaves the loop so settings open at most once per result.
                                break;
                            }
                        }
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * 시크바 힌트 위치 설정
     *
     * @param seekBar
     * @param hintTextView
     */
    private void setSeekBarHintPosition(SeekBar seekBar, TextView hintTextView) {
        int x = 0;
        int width = hintTextView.getWidth();
        // Maps progress to the thumb's x inside the padded track, in the parent's coordinates.
        // Example: left 0, padding 20 on each side, width 440 and progress 5 of max 10 give 0 + 20
        // + 400 * 5 / 10 = 220. Multiplying before dividing keeps integer division from cutting
        // 5/10 to zero.
        x = seekBar.getLeft() + seekBar.getPaddingLeft() + (seekBar.getWidth() - (seekBar.getPaddingLeft() + seekBar.getPaddingRight())) * seekBar.getProgress() / seekBar.getMax();

        // Subtracting half the label width centres the label over the thumb; a 40-pixel label in
        // the example lands at 200.
        hintTextView.setX(x - width / 2);
    }


    /**
     * 권한 확인 - 없을시 요청
     * @return
     */
    private boolean checkSelfPermission(){
        boolean result = false;

        // Below Android 6.0 the permission counts as granted, since runtime requests don't exist
        // there.
        int hasCameraPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) : PackageManager.PERMISSION_GRANTED;
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {    // 카메라 권한이 있는지 확인
            result = true;
        } else {    // 카메라 권한이 없으면 권한 요청
            // The rationale state before the request is saved under the permission name as Y or N,
            // for onRequestPermissionsResult to compare with the state after it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {       // 권한 설명을 보여줄 것인지 물어본다
                BasePreferences.setProperty(getActivity(), Manifest.permission.CAMERA, "Y");
            } else {    // 설명을 보여 줄 필요가 없다면 권한을 요청한다.
                BasePreferences.setProperty(getActivity(), Manifest.permission.CAMERA, "N");
            }

            // The request is asynchronous, so this call still returns false; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_REQUEST_PERMISSION_LIST);
        }

        return result;
    }


    private void loadAD() {
        ADxManager.requestADxInit(this, "YOUR_BANNER_AD_UNIT_ID", new ADxManager.ADxInitListener() {
            @Override
            public void onResult() {
                // View creation and attachment are posted to the UI thread, whichever thread
                // delivers the init callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMoPubView == null) {
                            mMoPubView = new MoPubView(getActivity());
                            mMoPubView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                        }

                        mMoPubView.loadAd();
                        // Index 0 puts the banner first in the container, under any other children
                        // in the frame's drawing order.
                        mAdContentContainer.addView(mMoPubView, 0);
                    }
                });
            }
        });
    }

    private void destroyAD() {
        // Removing the views first detaches the banner before it is destroyed and its field is
        // nulled.
        mAdContentContainer.removeAllViews();

        if (mMoPubView != null) {
            mMoPubView.destroy();
            mMoPubView = null;
        }
    }

    private void loadInterstitialAD() {
        try {
            ADxManager.requestADxInit(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new ADxManager.ADxInitListener() {
                @Override
                public void onResult() {
                    // The interstitial is created and loaded only once; later callbacks find it
                    // set and do nothing.
                    if (mMoPubInterstitial == null) {
                        mMoPubInterstitial = new MoPubInterstitial(MainActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
                        mMoPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                            @Override
                            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                            }

                            @Override
                            public void onInterstitialShown(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialClicked(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialDismissed(MoPubInterstitial interstitial) {

                            }
                        });

                        mMoPubInterstitial.load();
                    }
                }
            });
        } catch (Exception e) {//ignore
        }
    }

    private void showInterstitialAD() {
        // isReady guards against showing before loading completes; if it is not ready, the light
        // still switches off without an ad.
        if (mMoPubInterstitial != null && mMoPubInterstitial.isReady()) {
            mMoPubInterstitial.show();
        }
    }

    private void destroyInterstitialAD() {
        if (mMoPubInterstitial != null) {
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }

}
