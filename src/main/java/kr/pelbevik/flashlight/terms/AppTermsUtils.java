package kr.pelbevik.flashlight.terms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kr.pelbevik.flashlight.api.scheme.Entity;
import kr.pelbevik.flashlight.base.BasePreferences;

/**
 * Keeps the user's consent as an AppTerms JSON object in BasePreferences and asks for it while the
 * terms of service or the privacy policy are not agreed.
 */
public class AppTermsUtils {

    // MainActivity checks this request code in onActivityResult
    public static final int REQUEST_CODE_APP_TERMS = 7724;

    private static final String KEY_APP_TERMS = "KEY_APP_TERMS";

    private static AppTerms getAppTerms(Context context) {
        JsonObject jsonObject;
        try {
            jsonObject = JsonParser.parseString(BasePreferences.getProperty(context, KEY_APP_TERMS, "{}")).getAsJsonObject();
        } catch (Exception e) {
            jsonObject = new JsonObject();
        }
        return new AppTerms(jsonObject);
    }

    /**
     * Opens AppTermsActivity for result unless both required terms are agreed. Without a user the
     * category is "anonymous".
     */
    public static void checkTermsAndConditions(Activity activity, Entity user) {
        AppTerms appTerms = getAppTerms(activity);
        if (appTerms.isTos() == false || appTerms.isPrivacy() == false) {
            Intent intent = new Intent(activity, AppTermsActivity.class);
            intent.putExtra(AppTermsActivity.INTENT_STRING_CATEGORY, user == null ? "anonymous" : "common");
            activity.startActivityForResult(intent, REQUEST_CODE_APP_TERMS);
        }
    }

    /**
     * Stores the TOS and PRIVACY choices of AppTermsActivity's result, keeping the other sections.
     */
    public static void updateTermsAndConditions(Activity activity, Entity user, Intent data) {
        JsonObject jsonObject = getAppTerms(activity).mJsonObject;
        long created = System.currentTimeMillis();
        jsonObject.add("TOS", buildSection(data.getBooleanExtra("TOS", false), created));
        jsonObject.add("PRIVACY", buildSection(data.getBooleanExtra("PRIVACY", false), created));
        BasePreferences.setProperty(activity, KEY_APP_TERMS, jsonObject.toString());
    }

    private static JsonObject buildSection(boolean status, long created) {
        JsonObject section = new JsonObject();
        section.addProperty("status", status);
        section.addProperty("created", created);
        return section;
    }
}
