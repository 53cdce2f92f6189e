/*
 * Shows one legal document in a web view, with a matching title, chosen by the "titleResId" int
 * extra. The same string resource id sets the title text and, in loadUrl, selects the page. The
 * callers shown pass app_terms_of_service or app_privacy_policy.
 */
package kr.pelbevik.flashlight.terms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kr.pelbevik.flashlight.R;

public class AppTermsDetailActivity extends AppCompatActivity {

    private WebView mWebview;
    private int mTitleResId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_terms_detail);

        Intent intent = getIntent();
        // Without the extra the title falls back to app_service_info, which matches no case in
        // loadUrl, so no page is loaded.
        mTitleResId = intent.getIntExtra("titleResId", R.string.app_service_info);

        findViewById(R.id.arrowBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow goes through onBackPressed, so it behaves like the system Back
                // key.
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.titleTextView)).setText(mTitleResId);

        mWebview = (WebView) findViewById(R.id.detailWebView);

        loadUrl();
    }

    private void loadUrl() {
        // Any id other than the two cases loads nothing and leaves the web view empty.
        switch (mTitleResId) {
            case R.string.app_privacy_policy: {
                mWebview.loadUrl(" https://docs.example/privacy-policy?embedded=true");
            } break;
            case R.string.app_terms_of_service: {
                mWebview.loadUrl("https://docs.example/terms-of-service?embedded=true");
            } break;
        }
    }

}
