/*
 * Wraps a Gson JsonObject as a record with typed getters that fall back to a default instead of
 * throwing. It also has setters per value type, UTC timestamp helpers and per-language text
 * lookup. The JSON is the only state: Java serialization writes it as JSON text and rebuilds it
 * with Gson on read.
 */
package kr.pelbevik.flashlight.api.scheme;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Entity implements Serializable {

    public static final String KEY_ID = "_id";

    /**
     * The 'Z' is a quoted literal, so the formatter is set to UTC to match it.
     * This formatter is a single static shared by every Entity.
     */
    public static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        mFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Kept out of default serialization; writeObject and readObject carry it as a JSON string
     * instead.
     */
    private transient JsonObject mJsonObject;

    public Entity() {
        mJsonObject = new JsonObject();
    }

    public Entity(JsonObject pJsonObject) {
        // Keeps the given reference, so changes made through this Entity and through the caller's
        // object are shared.
        mJsonObject = pJsonObject;
    }

    //---------------------------------------------------------------------------------------

    public JsonObject getJsonObject() {
        return mJsonObject;
    }

    public String getProperty(String pName) {

        JsonElement temp = mJsonObject.get(pName);

        // A missing key yields null and any non-convertible value throws; both land in the catch
        // and return the default. The getters below behave the same way: for example, {"n":"12"}
        // gives getInt 12, while {"n":"x"} gives 0.
        try {
            return temp.getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    public double getDouble(String pName) {

        JsonElement temp = mJsonObject.get(pName);

        try {
            return temp.getAsDouble();
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getBoolean(String pName) {

        JsonElement temp = mJsonObject.get(pName);

        try {
            return temp.getAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    public int getInt(String pName) {

        JsonElement temp = mJsonObject.get(pName);

        try {
            return temp.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    public void setProperty(String pName, String pValue) {

        // A null value removes the key instead of storing JSON null, so getProperty then returns
        // the empty string.
        if (pValue == null) {
            mJsonObject.remove(pName);
        } else {
            mJsonObject.addProperty(pName, pValue);
        }
    }

    public void setProperty(String pName, JsonElement pValue) {

        mJsonObject.add(pName, pValue);
    }

    public void setProperty(String pName, int pValue) {

        mJsonObject.addProperty(pName, pValue);
    }

    public void setProperty(String pName, boolean pValue) {

        mJsonObject.addProperty(pName, pValue);
    }

    //---------------------------------------------------------------------------------------

    public JsonElement get(String pName) {

        return mJsonObject.get(pName);
    }

    public JsonObject getAsJsonObject(String pName) {

        return mJsonObject.getAsJsonObject(pName);
    }

    public JsonArray getAsJsonArray(String pName) {

        return mJsonObject.getAsJsonArray(pName);
    }

    public boolean has(String pName) {

        return mJsonObject.has(pName);
    }

    //---------------------------------------------------------------------------------------

    public String getId() {
        return getProperty(KEY_ID);
    }

    public void setDate(String pName, Date pValue) {

        // Dates are written in UTC with milliseconds and a literal Z, the same pattern getDate
        // parses.
        setProperty(pName, mFormatter.format(pValue));
    }

    public Date getDate(String pName) {

        String temp = getProperty(pName);

        try {
            return mFormatter.parse(temp);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unparsable value yields the current time rather than null.
            return new Date();
        }
    }

    //---------------------------------------------------------------------------------------

    public String getString(String pName) {

        // Uses the device language code, such as "ko" or "en".
        return getString(pName, Locale.getDefault().getLanguage());
    }

    public String getString(String pName, String pLanguage) {

        // The member is expected to be an object keyed by language code, such as
        // {"en":"...","ko":"..."}.
        JsonObject jsonObject = get(pName).getAsJsonObject();

        String result = "";

        try {
            if (TextUtils.isEmpty(pLanguage) == true) {
                result = jsonObject.get("en").getAsString();
            } else {
                pLanguage = pLanguage.toLowerCase();

                // 중국어 처리(국가에 따라 CN / TW 체크)
                if ("zh".equalsIgnoreCase(pLanguage) == true) {
                    if ("cn".equalsIgnoreCase(Locale.getDefault().getCountry()) == true) {
                        pLanguage = "cn";
                    } else {
                        pLanguage = "tw";
                    }
                }

                // Unknown languages fall back to "en"; if that key is also absent, the exception
                // is swallowed and the result stays empty.
                if (jsonObject.has(pLanguage)) {
                    result = jsonObject.get(pLanguage).getAsString();
                } else {
                    result = jsonObject.get("en").getAsString();
                }
            }
        } catch (Exception e) {
            // Ignore
        }

        // The stored text may hold HTML, so tags are stripped and entities decoded: "a &amp; b"
        // becomes "a & b".
        return Html.fromHtml(result).toString();
    }

    //---------------------------------------------------------------------------------------

    private void writeObject(ObjectOutputStream pOutputStream) throws IOException {

        pOutputStream.writeObject(mJsonObject.toString());
    }

    private void readObject(ObjectInputStream pInputStream) throws ClassNotFoundException, IOException {

        String temp = (String) pInputStream.readObject();

        // Gson parses the saved JSON text back into a fresh object.
        mJsonObject = new Gson().fromJson(temp, JsonObject.class);
    }
}
