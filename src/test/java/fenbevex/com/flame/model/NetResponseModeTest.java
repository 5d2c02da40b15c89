/*
 * Checks how NetResponseMode splits a reply object into status, info, key and data. The data goes
 * to data when it is a JSON object and to dataArray when it is an array; the other field stays
 * null.
 */
package fenbevex.com.flame.model;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The reply envelope every HTTP answer is read through. */
public class NetResponseModeTest {

    @Test
    public void readsStatusInfoKeyAndObjectData() throws Exception {
        NetResponseMode m = new NetResponseMode(new JSONObject(
                "{\"status\":1,\"info\":\"ok\",\"key\":\"k\",\"data\":{\"uid\":7}}"));
        assertEquals(1, m.status);
        assertEquals("ok", m.info);
        assertEquals("k", m.key);
        assertEquals(7, m.data.getInt("uid"));
        assertNull(m.dataArray);
    }

    @Test
    public void arrayDataGoesToDataArray() throws Exception {
        // An array payload fills only dataArray, which here holds two items.
        NetResponseMode m = new NetResponseMode(new JSONObject("{\"status\":0,\"data\":[1,2]}"));
        assertNull(m.data);
        assertNotNull(m.dataArray);
        assertEquals(2, m.dataArray.length());
    }

    @Test
    public void missingFieldsKeepDefaults() throws Exception {
        // Missing keys fall back to status 0, empty strings for info and key, and null data.
        NetResponseMode m = new NetResponseMode(new JSONObject("{}"));
        assertEquals(0, m.status);
        assertEquals("", m.info);
        assertEquals("", m.key);
        assertNull(m.data);
    }
}
