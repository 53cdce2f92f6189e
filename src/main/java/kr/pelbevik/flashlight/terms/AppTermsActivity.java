/*
 * Shows the terms-of-service and privacy-policy consent screen, with two embedded web views and
 * three check boxes, and returns the choices to the caller. "Agree all" drives the two individual
 * boxes through onCheckedChanged. Each individual box calls updateCheckBox, which recomputes
 * "agree all" and enables the confirm button only when both are checked. Confirm finishes with
 * RESULT_OK and the boolean extras TOS and PRIVACY. The category "anonymous" hides the back arrow
 * and makes Back finish the task's activities through finishAffinity.
 */
package kr.pelbevik.flashlight.terms;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kr.pelbevik.flashlight.R;

public class AppTermsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Extra key for the category string; onCreate calls equals on the value it reads, so callers
     * must set it.
     */
    public static final String INTENT_STRING_CATEGORY = "INTENT_STRING_CATEGORY";

    /**
     * Positions in mCheckBox; INDEX_MAX is the array length, and updateCheckBox loops from 1 so it
     * covers every box except "agree all".
     */
    private static final int INDEX_AGREE_ALL = 0;
    private static final int INDEX_TERMS_SERVICE = 1;
    private static final int INDEX_PRIVACY_AND_POLCY = 2;
    private static final int INDEX_MAX = 3;

    private CheckBox[] mCheckBox = new CheckBox[INDEX_MAX];

    private TextView mConfirmTextView;

    private AppTermsWebView mServiceWebView;
    private AppTermsWebView mPrivacyWebView;

    /**
     * Only the starting value; onCreate replaces it with the intent extra.
     */
    private String mCategory = "common";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_terms);

        Intent intent = getIntent();
        mCategory = intent.getStringExtra(INTENT_STRING_CATEGORY);
        if(mCategory.equals("anonymous")) {
            findViewById(R.id.arrowBackButton).setVisibility(View.GONE);
        } else {
            findViewById(R.id.arrowBackButton).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.arrowBackButton).setOnClickListener(this);

        findViewById(R.id.agreeAllTextView).setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.serviceTextView);
        // The flags are read from the service label only and reused for the privacy label, so both
        // labels end up with the same flags plus underline.
        int flags = textView.getPaintFlags();
        textView.setPaintFlags(flags | Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.privacyTextView);
        textView.setPaintFlags(flags | Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(this);

        mCheckBox[INDEX_AGREE_ALL] = (CheckBox) findViewById(R.id.agreeAllCheckBox);
        mCheckBox[INDEX_TERMS_SERVICE] = (CheckBox) findViewById(R.id.serviceCheckBox);
        mCheckBox[INDEX_PRIVACY_AND_POLCY] = (CheckBox) findViewById(R.id.privacyCheckBox);
        // Each box is cleared before its own listener is attached, so the reset cannot fire that
        // box's callback.
        for(CheckBox checkBox:mCheckBox) {
            checkBox.setChecked(false);
            checkBox.setOnCheckedChangeListener(this);
        }

        mServiceWebView = (AppTermsWebView) findViewById(R.id.service_webview);
        // A text zoom of 65 draws page text at 65% of normal size, and the transparent background
        // lets the layout show through.
        mServiceWebView.getSettings().setTextZoom(65);
        mServiceWebView.setBackgroundColor(Color.TRANSPARENT);
        mServiceWebView.loadUrl("https://docs.example/terms-of-service?embedded=true");

        mPrivacyWebView = (AppTermsWebView) findViewById(R.id.privacy_webview);
        mPrivacyWebView.getSettings().setTextZoom(65);
        mPrivacyWebView.setBackgroundColor(Color.TRANSPARENT);
        mPrivacyWebView.loadUrl(" https://docs.example/privacy-policy?embedded=true");

        mConfirmTextView = (TextView) findViewById(R.id.confirmTextView);
        // Confirm starts disabled; only updateCheckBox turns it on.
        mConfirmTextView.setEnabled(false);
        mConfirmTextView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrowBackButton: finish(); break;
            case R.id.agreeAllTextView: {
                // The label can only check "agree all", never uncheck it; checking fires
                // onCheckedChanged, which checks both boxes.
                if(mCheckBox[INDEX_AGREE_ALL].isChecked() == false) mCheckBox[INDEX_AGREE_ALL].setChecked(true);
            } break;
            case R.id.confirmTextView: onConfirmButton(); break;
            case R.id.serviceTextView: {
                Intent intent = new Intent(this, AppTermsDetailActivity.class);
                intent.putExtra("titleResId", R.string.app_terms_of_service);
                startActivity(intent);
            } break;
            case R.id.privacyTextView: {
                Intent intent = new Intent(this, AppTermsDetailActivity.class);
                intent.putExtra("titleResId", R.string.app_privacy_policy);
                startActivity(intent);
            } break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (view.getId()) {
            // Trace for checking "agree all": setting service fires updateCheckBox, which sees
            // privacy unchecked and clears "agree all" with its listener detached. Setting privacy
            // then fires updateCheckBox again, which finds both checked and sets "agree all" back
            // to true and enables confirm.
            case R.id.agreeAllCheckBox: {
                mCheckBox[INDEX_TERMS_SERVICE].setChecked(isChecked);
                mCheckBox[INDEX_PRIVACY_AND_POLCY].setChecked(isChecked);
            } break;
            case R.id.serviceCheckBox:
            case R.id.privacyCheckBox: {
                updateCheckBox();
            } break;
        }
    }

    @Override
    public void onBackPressed() {
        if(mCategory.equals("anonymous")) {
            // finishAffinity also finishes the activities beneath this one in the task, so Back
            // leaves the whole flow.
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    private void updateCheckBox() {
        // Detach the listener so syncing "agree all" does not re-toggle the others
        mCheckBox[INDEX_AGREE_ALL].setOnCheckedChangeListener(null);
        boolean isAgreeAll = true;
        for(int i = 1; i < INDEX_MAX; i++) {
            if(mCheckBox[i].isChecked() == false) {
                isAgreeAll = false;
                break;
            }
        }
        if(isAgreeAll) {
            mCheckBox[INDEX_AGREE_ALL].setChecked(true);
        } else {
            mCheckBox[INDEX_AGREE_ALL].setChecked(false);
        }
        if(mCheckBox[INDEX_TERMS_SERVICE].isChecked() && mCheckBox[INDEX_PRIVACY_AND_POLCY].isChecked()) {
            mConfirmTextView.setEnabled(true);
        } else {
            mConfirmTextView.setEnabled(false);
        }
        // Reattaching is posted rather than done at once, so it happens after the current callback
        // chain; both nested updateCheckBox calls started by "agree all" run with the listener
        // still detached.
        mCheckBox[INDEX_AGREE_ALL].post(new Runnable() {
            @Override
            public void run() {
                mCheckBox[INDEX_AGREE_ALL].setOnCheckedChangeListener(AppTermsActivity.this);
            }
        });
    }
    
    private void onConfirmButton() {
        // Repeats the enable rule, so confirming needs both boxes checked.
        if(!mConfirmTextView.isEnabled()) {
            return;
        }
        Intent intent = new Intent();
        // Both values are true whenever this line runs, because the button is enabled only with
        // both boxes checked.
        intent.putExtra("TOS", mCheckBox[INDEX_TERMS_SERVICE].isChecked());
        intent.putExtra("PRIVACY", mCheckBox[INDEX_PRIVACY_AND_POLCY].isChecked());

        setResult(RESULT_OK, intent);
        finish();
    }
}
