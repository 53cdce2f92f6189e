package com.zenvitec.buzzad.benefit.presentation.bi;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.zenvitec.buzzad.benefit.BenefitBI;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks each visible session of the observed screen: when it stops, the event goes to BenefitBI
 * with its params and the session's duration in milliseconds.
 */
public class ActivityEventTracker implements LifecycleObserver {
    private final String unitId;
    private final String category;
    private final String action;
    private final Map<String, Object> params;
    private long startTime;

    public ActivityEventTracker(String unitId, String category, String action, Map<String, Object> params) {
        this.unitId = unitId;
        this.category = category;
        this.action = action;
        this.params = params;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        startTime = System.currentTimeMillis();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        Map<String, Object> sessionParams = new HashMap<>(params);
        sessionParams.put("duration", System.currentTimeMillis() - startTime);
        BenefitBI.trackEvent(unitId, category, action, sessionParams);
    }
}
