/*
 * Exercises the terms screens around the main activity. It covers the consent screen requested at
 * first start, its check boxes and confirm button, the result stored by the main activity, the
 * document list opening the detail and licence screens, and the night-push dialog's callback.
 * Screens are built from intents captured from the screen that started them.
 */
package kr.pelbevik.flashlight.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import kr.pelbevik.flashlight.MainActivity;
import kr.pelbevik.flashlight.R;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    /**
     * Clicks the view and idles the main looper, so handlers that post their work have run before
     * the next assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentIsAskedAtFirstStartAndStored() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first start requests consent with code 7724 and the category anonymous.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7724, request.requestCode);
        assertEquals("anonymous", request.intent.getStringExtra(AppTermsActivity.INTENT_STRING_CATEGORY));

        AppTermsActivity terms = Robolectric.buildActivity(AppTermsActivity.class, request.intent).setup().get();
        // The back arrow is hidden on this screen, leaving confirm as the way to finish it.
        assertEquals(View.GONE, terms.findViewById(R.id.arrowBackButton).getVisibility());
        TextView confirm = terms.findViewById(R.id.confirmTextView);
        // Checking only the service box leaves confirm disabled; agree-all then checks both
        // required boxes and enables it.
        click(terms, R.id.serviceCheckBox);
        assertFalse(confirm.isEnabled());
        click(terms, R.id.agreeAllTextView);
        assertTrue(((CheckBox) terms.findViewById(R.id.serviceCheckBox)).isChecked());
        assertTrue(((CheckBox) terms.findViewById(R.id.privacyCheckBox)).isChecked());
        assertTrue(confirm.isEnabled());
        // Unchecking one required box clears agree-all and disables confirm again; the next click
        // checks it again.
        click(terms, R.id.privacyCheckBox);
        assertFalse(((CheckBox) terms.findViewById(R.id.agreeAllCheckBox)).isChecked());
        assertFalse(confirm.isEnabled());
        click(terms, R.id.privacyCheckBox);

        // Confirm finishes with RESULT_OK and an intent whose TOS and PRIVACY extras are true.
        click(terms, R.id.confirmTextView);
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        Intent result = shadowOf(terms).getResultIntent();
        assertTrue(result.getBooleanExtra("TOS", false) && result.getBooleanExtra("PRIVACY", false));

        // Handing the result back lets the main activity store consent, so the next start requests
        // nothing.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivityForResult());
    }

    @Test
    public void listOpensEachDocument() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The more button opens the list; each list entry starts its own screen, built here from
        // the captured intent.
        main.onComplete(main.findViewById(R.id.btn_more));
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        AppTermsListActivity list = Robolectric.buildActivity(AppTermsListActivity.class, listIntent).setup().get();

        click(list, R.id.tosTextView);
        AppTermsDetailActivity detail = Robolectric.buildActivity(AppTermsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(list.getString(R.string.app_terms_of_service), ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
        // The terms detail shows the document title and loads the document's address with
        // embedded=true appended.
        assertEquals("https://docs.example/terms-of-service?embedded=true", shadowOf((WebView) detail.findViewById(R.id.detailWebView)).getLastLoadedUrl());

        click(list, R.id.oslTextView);
        OssLicensesMenuActivity licences = Robolectric.buildActivity(OssLicensesMenuActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The open source entry opens the licence menu under the app's own title.
        assertEquals(list.getString(R.string.app_open_source_lisence), licences.getTitle().toString());
    }

    @Test
    public void pushDialogReportsItsBoxAndButtonThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] reported = new boolean[2];
        AppTermsPushDialog.OnDialogClickListener listener = (dialog, isChecked, isOk) -> {
            reported[0] = isChecked;
            reported[1] = isOk;
        };
        // The boolean argument hides the night-push box when true and shows it when false.
        AppTermsPushDialog dialog = new AppTermsPushDialog(activity, false, listener);
        dialog.show();
        CheckBox box = dialog.findViewById(R.id.nighPushCheckBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setChecked(true);
        dialog.findViewById(R.id.positiveButton).performClick();
        // The positive button reports the box state and true, then dismisses the dialog.
        assertTrue(reported[0] && reported[1]);
        assertFalse(dialog.isShowing());

        dialog = new AppTermsPushDialog(activity, true, listener);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.nighPushCheckBox).getVisibility());
        // The negative button reports false as its second value and also dismisses the dialog.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertTrue(reported[0]);
        assertFalse(reported[1]);
        assertFalse(dialog.isShowing());
    }
}
