/*
 * Checks that the JSON-backed entity answers missing, mistyped or unparseable values with
 * defaults, reads localised strings with a fallback and with HTML stripped, stores dates as text,
 * and survives Java serialisation. It also checks that the terms object reads missing or malformed
 * sections as not agreed.
 */
package kr.pelbevik.flashlight.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import kr.pelbevik.flashlight.api.scheme.Entity;
import kr.pelbevik.flashlight.terms.AppTerms;

@RunWith(RobolectricTestRunner.class)
public class EntityTest {

    @Test
    public void entityFallsBackToItsDefaults() throws Exception {
        Entity entity = new Entity(JsonParser.parseString("{\"n\":\"12\",\"f\":\"1.5\",\"o\":{},"
                + "\"name\":{\"en\":\"a &amp; <b>b</b>\",\"ko\":\"k\"},\"other\":{\"ko\":\"k\"}}").getAsJsonObject());
        assertEquals("", entity.getProperty("missing"));
        // A JSON object where text is expected reads as empty, just as a missing key does.
        assertEquals("", entity.getProperty("o"));
        assertEquals(12, entity.getInt("n"));
        // "12" parses to 12, while "1.5" is not an integer and gives 0.
        assertEquals(0, entity.getInt("f"));
        assertFalse(entity.getBoolean("missing"));
        // Setting null removes the key rather than storing a JSON null.
        entity.setProperty("n", (String) null);
        assertFalse(entity.has("n"));

        // An unknown language falls back to en, with entities decoded and tags dropped; the
        // language code matches case-insensitively; with no en and no match the result is empty.
        assertEquals("a & b", entity.getString("name", "fr"));
        assertEquals("k", entity.getString("name", "KO"));
        assertEquals("", entity.getString("other", "fr"));

        Date date = new Date(1700000000123L);
        entity.setDate("d", date);
        // Dates are written as ISO-8601 UTC text with milliseconds and read back to the same
        // instant.
        assertEquals("2023-11-14T22:13:20.123Z", entity.getProperty("d"));
        assertEquals(date, entity.getDate("d"));
        // Unparseable date text gives roughly the current time, within five seconds here.
        assertTrue(Math.abs(entity.getDate("f").getTime() - System.currentTimeMillis()) < 5000);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(entity);
        Entity copy = (Entity) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The copy holds an equal JSON object, so the entity's JSON survives serialisation.
        assertEquals(entity.getJsonObject(), copy.getJsonObject());
    }

    @Test
    public void appTermsReadMissingOrBadSectionsAsNotAgreed() {
        AppTerms terms = new AppTerms(JsonParser.parseString("{\"TOS\":{\"status\":true},\"PRIVACY\":{\"status\":{}},"
                + "\"MARKETING\":{\"status\":true,\"created\":5},\"NIGHT\":{\"created\":\"x\"}}").getAsJsonObject());
        // Only a true status counts as agreed: an object status and a missing section both read
        // false.
        assertTrue(terms.isTos());
        assertFalse(terms.isPrivacy());
        assertFalse(terms.isLocation());
        assertEquals(5, terms.createdMarketing());
        // A numeric created value is returned as is, text gives 0, and a missing property gives
        // null, unlike Entity's empty text.
        assertEquals(0, terms.createdNightPush());
        assertNull(terms.getProperty("missing"));
    }
}
