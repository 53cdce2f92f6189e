/*
 * Wraps a Gson JsonObject of consent records and reads typed values from it. Each consent section
 * (TOS, PRIVACY, LOCATION, MARKETING, NIGHT) is read as an object with a "status" boolean, and
 * MARKETING and NIGHT also carry a numeric "created". The section getters catch every exception
 * and return false or 0 when a key is absent or the shape does not fit. getProperty, get and has
 * read the object with no such guard.
 */
package kr.pelbevik.flashlight.terms;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AppTerms {
    /**
     * Public and mutable; replacing it changes what every getter reads.
     */
    public JsonObject mJsonObject = null;

    public AppTerms(JsonObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public String getProperty(String key) {
        JsonElement element = mJsonObject.get(key);
        // A missing key gives null, while a nested object makes getAsString throw.
        return element == null ? null:element.getAsString();
    }

    public JsonElement get(String key) {
        return mJsonObject.get(key);
    }

    public boolean has(String key) {
        return mJsonObject.has(key);
    }

    public boolean isTos() {
        try {
            if (mJsonObject.has("TOS")) {
                // A failure anywhere along this chain is caught below and yields false, for
                // example TOS not being an object or a missing "status" field causing a
                // NullPointerException.
                return mJsonObject.get("TOS").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPrivacy() {
        try {
            if (mJsonObject.has("PRIVACY")) {
                return mJsonObject.get("PRIVACY").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isLocation() {
        try {
            if (mJsonObject.has("LOCATION")) {
                return mJsonObject.get("LOCATION").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	return false;
    }

    public boolean isMarketing() {
        try {
            if (mJsonObject.has("MARKETING")) {
                return mJsonObject.get("MARKETING").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	return false;
    }

    public long createdMarketing() {
        try {
            if (mJsonObject.has("MARKETING")) {
                // For {"MARKETING":{"status":true,"created":12345}} this returns 12345; without
                // "created" the null dereference is caught and the method returns 0.
                return mJsonObject.get("MARKETING").getAsJsonObject().get("created").getAsLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	return 0;
    }

    public boolean isNightPush() {
        try {
            // Same pattern as isTos, applied to the NIGHT section.
            if (mJsonObject.has("NIGHT")) {
                return mJsonObject.get("NIGHT").getAsJsonObject().get("status").getAsBoolean();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	return false;
    }

    public long createdNightPush() {
        try {
            if (mJsonObject.has("NIGHT")) {
                return mJsonObject.get("NIGHT").getAsJsonObject().get("created").getAsLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	return 0;
    }
}
