/*
 * Each test writes through one UserTableUtil and reads through fresh DbUtil instances. The
 * asserted values therefore come back through a separate instance from the one that wrote them.
 * The second test shows that a save keyed on the same openId also removes the old uid from lookup.
 */
package fenbevex.com.flame.dao;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fenbevex.com.flame.util.db.DbUtil;
import fenbevex.com.flame.util.db.UserTableUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The signed-in user's row in "flame-db": saved through UserTableUtil and read back in a new
 * session, one row per openId.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserTableTest {

    /**
     * Fixes every field except id, uid, name and openId; with a null id the key is assigned on
     * insert and compared through insertOrReplace's return value.
     */
    private static User user(Long id, long uid, String uname, String openId) {
        return new User(id, uid, uname, openId, 2, 25, "LOGIN_STAGE_FORWORD_MAIN_ACTIVITY", "230000",
                "230100", "plan text", "http://host/a.jpg", "Province", "City", "secret1", 300, 2, 6);
    }

    /**
     * A new DbUtil over the same Robolectric application, so reads go through a separate instance
     * from the one that wrote.
     */
    private static UserTableUtil newSession() {
        return new DbUtil(RuntimeEnvironment.getApplication()).userTableUtil;
    }

    @Test
    public void savedUser_isReadBackByOpenIdAndUid() {
        long id = newSession().insertOrReplace(user(null, 55L, "Anna", "8613800000000"));

        User read = newSession().queryByOpenId("8613800000000");

        assertNotNull(read);
        assertEquals(Long.valueOf(id), read.getId());
        assertEquals(Long.valueOf(55), read.getUid());
        assertEquals("Anna", read.getUname());
        assertEquals(Integer.valueOf(2), read.getSex());
        assertEquals(Integer.valueOf(25), read.getAge());
        assertEquals("LOGIN_STAGE_FORWORD_MAIN_ACTIVITY", read.getRegisterStage());
        assertEquals("230100", read.getCity());
        assertEquals("http://host/a.jpg", read.getAvatar_big());
        assertEquals("City", read.getCityString());
        assertEquals("secret1", read.getPassword());
        assertEquals(Integer.valueOf(300), read.getDateMoney());
        assertEquals(Integer.valueOf(2), read.getDateWhoPay());
        assertEquals(Integer.valueOf(6), read.getDateContent());
        assertEquals("Anna", newSession().queryByUId(55L).getUname());
        // An openId that was never saved gives null rather than an exception.
        assertNull(newSession().queryByOpenId("8613900000000"));
    }

    @Test
    public void sameOpenId_replacesTheRow() {
        UserTableUtil table = newSession();
        table.insertOrReplace(user(null, 55L, "Anna", "8613800000000"));
        long newId = table.insertOrReplace(user(null, 56L, "Anna B", "8613800000000"));

        User read = newSession().queryByOpenId("8613800000000");

        assertEquals(Long.valueOf(newId), read.getId());
        assertEquals("Anna B", read.getUname());
        // The first row's uid 55 no longer resolves, showing that the second insert replaced that
        // row instead of adding another for the same openId.
        assertNull(newSession().queryByUId(55L));
    }
}
