/*
 * Checks, using Robolectric for string resources, that a user whose sex or money the server left
 * out still gives a card line and a null balance.
 */
package fenbevex.com.flame.model;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenbevex.com.flame.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** What a card and the wallet read from a user whose data the server left out. */
@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    @Test
    public void aUserWithoutSexOrMoneyStillShows() throws Exception {
        UserModel user = new UserModel();
        user.setUname("Ada");
        user.setAge(30);
        String females = RuntimeEnvironment.getApplication().getString(R.string.females);
        // With no sex set, the label is the females string. Name, age and sex are joined by three
        // spaces each.
        assertEquals("Ada   30   " + females, user.getNameAgeSex(RuntimeEnvironment.getApplication()));
        // Profile JSON that has no money field gives null rather than 0.
        assertNull(new UserProfileModel(new JSONObject("{\"height\":\"170\"}")).getMoney());
    }
}
