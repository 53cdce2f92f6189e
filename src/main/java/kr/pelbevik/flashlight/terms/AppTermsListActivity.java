/*
 * Menu screen with entries for the terms of service, the privacy policy and open-source licenses.
 * The first two open AppTermsDetailActivity, passing the title resource id that also selects which
 * document it loads. The third opens the Google Play services OssLicensesMenuActivity under a
 * localized title.
 */
package kr.pelbevik.flashlight.terms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import kr.pelbevik.flashlight.R;

public class AppTermsListActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_terms_list);

        findViewById(R.id.arrowBackButton).setOnClickListener(this);
        findViewById(R.id.tosTextView).setOnClickListener(this);
        findViewById(R.id.privacyTextView).setOnClickListener(this);
        findViewById(R.id.oslTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Uses onBackPressed so the arrow acts like the system Back key.
            case R.id.arrowBackButton: onBackPressed(); break;
            case R.id.tosTextView:
                intent = new Intent(this, AppTermsDetailActivity.class);
                intent.putExtra("titleResId", R.string.app_terms_of_service);
                startActivity(intent);
                break;
            case R.id.privacyTextView:
                intent = new Intent(this, AppTermsDetailActivity.class);
                intent.putExtra("titleResId", R.string.app_privacy_policy);
                startActivity(intent);
                break;
            case R.id.oslTextView:
                // The title is set through a static setter before the launch, so it applies to the
                // license screen started next.
                OssLicensesMenuActivity.setActivityTitle(getString(R.string.app_open_source_lisence));
                intent = new Intent(this, OssLicensesMenuActivity.class);
                startActivity(intent);
                break;
        }
    }

}
