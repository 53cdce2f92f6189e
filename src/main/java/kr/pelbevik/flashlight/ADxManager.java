/*
 * Runs the consent SDK's initialisation once per process and hands its completion to every caller
 * that asked for it. The first request sets the in-progress flag and starts the SDK. Requests made
 * in the meantime queue their listener. The consent callback then marks initialisation done,
 * notifies the first caller and each queued one, and empties the queue. Requests made after
 * completion are answered at once.
 */
package kr.pelbevik.flashlight;

import android.app.Activity;

import com.adxcorp.gdpr.ADXGDPR;

import java.util.ArrayList;

public class ADxManager {

    public static boolean mIsInitialized = false;
    public static boolean mIsInitializing = false;

    // 초기화 진행 중에 들어온 리스너 대기 목록
    public static ArrayList<ADxInitListener> mADxInitListener = new ArrayList<ADxInitListener>();

    public interface ADxInitListener {

        void onResult();
    }

    public static void requestADxInit(final Activity pActivity, final String pID, final ADxInitListener pListener) {
        try {
            if (mIsInitialized == false) {
                if (mIsInitializing == false) {
                    mIsInitializing = true;

                    // The consent state is not read, so any result counts as initialised, and only
                    // the first caller's ID reaches the SDK.
                    ADXGDPR.initWithShowAdxConsent(pActivity, pID, false, new ADXGDPR.ADXConsentListener() {
                        @Override
                        public void onResult(ADXGDPR.ADXConsentState consent) {
                            mIsInitialized = true;
                            mIsInitializing = false;

                            if (pListener != null)
                                pListener.onResult();

                            for (ADxInitListener el : mADxInitListener) {
                                if (el != null)
                                    el.onResult();
                            }

                            // Emptying the queue after the loop means each queued listener is
                            // called once.
                            mADxInitListener.clear();
                        }
                    });
                } else {
                    if (pListener != null) {
                        mADxInitListener.add(pListener);
                    }
                }
            } else {
                if (pListener != null)
                    pListener.onResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
