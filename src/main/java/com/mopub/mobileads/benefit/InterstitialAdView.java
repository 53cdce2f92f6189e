/*
 * Builds its whole interstitial layout in code, with no layout file: a dark, padded, vertically
 * stacked panel. The constructor appends four white text rows through addTextView, and their order
 * on screen follows the call order: title, description, reward, then close. populateAd fills the
 * first three rows from a NativeAd at any time after construction. The close row forwards taps to
 * whichever listener was set last, and does nothing while none is set.
 */
package com.mopub.mobileads.benefit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adxcorp.library.standard.R;
import com.gomfactory.adpie.sdk.util.DisplayUtil;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

/**
 * Shows a BuzzAd native ad's title, description and reward, with a close control at the bottom.
 */
public class InterstitialAdView extends LinearLayout {
    private final TextView titleTextView;
    private final TextView descriptionTextView;
    private final TextView rewardTextView;
    private OnCloseClickListener onCloseClickListener;

    public InterstitialAdView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The leading FF alpha byte makes the background fully opaque.
        setBackgroundColor(0xFF263238);
        // Padding is given in dp and converted to pixels, so it keeps its size across screen
        // densities.
        int padding = DisplayUtil.dpToPx(context, 24);
        setPadding(padding, padding, padding, padding);

        titleTextView = addTextView(24);
        descriptionTextView = addTextView(16);
        rewardTextView = addTextView(18);

        // Added last, so the close control sits below the reward row at the bottom of the stack.
        TextView closeTextView = addTextView(16);
        closeTextView.setText(R.string.benefit_close);
        closeTextView.setBackgroundResource(R.drawable.bg_button);
        // A 48dp minimum height keeps the tap area usable even when the text is short.
        closeTextView.setMinHeight(DisplayUtil.dpToPx(context, 48));
        closeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it can be set or replaced after
                // construction; taps before any listener is set are ignored.
                if (onCloseClickListener != null) {
                    onCloseClickListener.onCloseClick();
                }
            }
        });
    }

    /**
     * Sizes in sp, because TextView.setTextSize(float) uses sp units. The row is full width and
     * gets a 16dp top margin, so the first row also has 16dp above it, on top of the panel
     * padding. Rows are appended, so each call places its view below the earlier ones.
     */
    private TextView addTextView(int textSizeSp) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(textSizeSp);
        textView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DisplayUtil.dpToPx(getContext(), 16);
        addView(textView, params);
        return textView;
    }

    /**
     * nativeAd must be non-null. The reward is formatted into the benefit_reward string resource
     * as its format argument.
     */
    public void populateAd(NativeAd nativeAd) {
        titleTextView.setText(nativeAd.getTitle());
        descriptionTextView.setText(nativeAd.getDescription());
        rewardTextView.setText(getResources().getString(R.string.benefit_reward, nativeAd.getReward()));
    }

    /**
     * Passing null turns the close control back into a no-op.
     */
    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public interface OnCloseClickListener {
        void onCloseClick();
    }
}
