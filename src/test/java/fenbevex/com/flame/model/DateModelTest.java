/*
 * Builds a complete DateModel fixture and checks it against the model's own rules and a round trip
 * through DateModelJsonParseUtil, both from the socket JSON and from the flat HTTP parameter map.
 * Every test makes its own date from completeDate, so no state is shared between tests. The
 * round-trip tests call perfected first, so that the uids and dateState are filled in before
 * anything is serialised.
 */
package fenbevex.com.flame.model;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Map;

import fenbevex.com.flame.util.json.DateModelJsonParseUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A date sent over the socket or HTTP comes back the same through DateModelJsonParseUtil, and the
 * send rules: complete terms, the state a send gives, and who is man, woman, sender, receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateModelTest {

    /**
     * Sets only the uid and sex. The perfected test shows that sex 1 is taken as the man and sex 2
     * as the woman.
     */
    private static UserModel user(long uid, int sex) {
        UserModel user = new UserModel();
        user.setUid(uid);
        user.setSex(sex);
        return user;
    }

    /**
     * Fills every term that isComplate checks: a positive money, who pays, the content, a time
     * span with both ends, an address with a city, and a match user with uid 20. The isComplate
     * test then blanks these terms one at a time.
     */
    private static DateModel completeDate() {
        DateModel date = new DateModel();
        date.dateId = 7;
        date.dateState = 2;
        date.dateMoney = 300;
        date.dateWhoPay = 2;
        date.dateContent = 6;
        Calendar start = Calendar.getInstance();
        start.set(2030, Calendar.MAY, 5, 11, 0, 0);
        // The end is cloned from the start so that adding three hours moves only the end, giving a
        // span from 11:00 to 14:00 on the same day.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 3);
        date.dateTime = new DateTimeModel(start, end);
        date.dateAddress = new AddressModel("City", "Road 1", "Cafe");
        date.matchUser = user(20, 2);
        return date;
    }

    @Test
    public void socketJson_parsesBackToTheSameDate() {
        DateModel date = completeDate();
        // The sender is a man with uid 10, so manUid and lastFromUid become 10, and the woman
        // match user's 20 goes to womanUid and toUid. The last argument, 2, becomes dateState.
        date.perfected(user(10, 1), 0, 2);
        // These are set after perfected, so the round trip has to carry them as they are.
        date.dateChangedFields = "dateMoney";
        date.received = true;

        DateModel back = new DateModelJsonParseUtil(date.getJSONObject()).getDateModel();

        assertEquals(Integer.valueOf(7), back.dateId);
        assertEquals(Long.valueOf(10), back.manUid);
        assertEquals(Long.valueOf(20), back.womanUid);
        assertEquals(Long.valueOf(10), back.lastFromUid);
        assertEquals(Long.valueOf(20), back.toUid);
        assertEquals(Integer.valueOf(2), back.dateState);
        assertEquals(Integer.valueOf(300), back.dateMoney);
        assertEquals(Integer.valueOf(2), back.dateWhoPay);
        assertEquals(Integer.valueOf(6), back.dateContent);
        assertEquals("dateMoney", back.dateChangedFields);
        assertTrue(back.received);
        // The time and address are compared through equals, and the city is also checked on its
        // own.
        assertEquals(date.dateTime, back.dateTime);
        assertEquals(date.dateAddress, back.dateAddress);
        assertEquals("City", back.dateAddress.city);
    }

    @Test
    public void phpParams_areFlatWithUnixSecondsAndParseBack() throws Exception {
        DateModel date = completeDate();
        // A date with no id yet must leave dateId out of the parameters, and it must come back as
        // null rather than as 0.
        date.dateId = null;
        date.perfected(user(10, 1), 0, 4);

        Map<String, String> params = date.getPhpParams();
        // The flat string map is turned back into a JSONObject, so the same parser reads both
        // formats.
        DateModel back = new DateModelJsonParseUtil(new JSONObject(params)).getDateModel();

        assertFalse(params.containsKey("dateId"));
        // The start is sent in whole seconds using integer division, so for example 1500 ms would
        // become "1".
        assertEquals(String.valueOf(date.dateTime.start.getTimeInMillis() / 1000), params.get("dateTimeStart"));
        // The place and the road are joined into one string. The city still comes back below, so
        // it has to travel under a key of its own.
        assertEquals("Cafe(Road 1)", params.get("dateAddress"));
        assertNull(back.dateId);
        assertEquals(Integer.valueOf(4), back.dateState);
        assertEquals(Long.valueOf(20), back.toUid);
        assertEquals(date.dateTime, back.dateTime);
        assertEquals(date.dateAddress, back.dateAddress);
        assertEquals("City", back.dateAddress.city);
    }

    @Test
    public void isComplate_needsEveryTerm() {
        // Each copy below breaks exactly one term: money -1, content 0, an empty city, a null end
        // or a null payer. Any one of these makes isComplate false.
        assertTrue(completeDate().isComplate());

        DateModel noMoney = completeDate();
        noMoney.dateMoney = -1;
        DateModel noContent = completeDate();
        noContent.dateContent = 0;
        DateModel noCity = completeDate();
        noCity.dateAddress.city = "";
        DateModel noEnd = completeDate();
        noEnd.dateTime.end = null;
        DateModel noWhoPay = completeDate();
        noWhoPay.dateWhoPay = null;

        assertFalse(noMoney.isComplate());
        assertFalse(noContent.isComplate());
        assertFalse(noCity.isComplate());
        assertFalse(noEnd.isComplate());
        assertFalse(noWhoPay.isComplate());
    }

    @Test
    public void emitDateState_changedIsModifiedUnchangedIsStarted_closedDatesNone() {
        DateModel date = completeDate();
        date.dateState = 0;
        // With dateState 0, a changed date is sent as 2 and an unchanged one as 4. State 3 with
        // true and state 4 with false both give -1.
        assertEquals(Integer.valueOf(2), date.getEmitDateState(true));
        assertEquals(Integer.valueOf(4), date.getEmitDateState(false));
        date.dateState = 3;
        assertEquals(Integer.valueOf(-1), date.getEmitDateState(true));
        date.dateState = 4;
        assertEquals(Integer.valueOf(-1), date.getEmitDateState(false));
    }

    @Test
    public void perfected_setsSidesBySex_andNeedsBothUids() {
        DateModel date = completeDate();
        date.matchUser = user(20, 1);
        // The sexes are reversed here, so the sender with uid 10 becomes womanUid while still
        // being lastFromUid.
        assertTrue(date.perfected(user(10, 2), 0, 2));
        assertEquals(Long.valueOf(10), date.womanUid);
        assertEquals(Long.valueOf(20), date.manUid);
        assertEquals(Long.valueOf(10), date.lastFromUid);
        assertEquals(Long.valueOf(20), date.toUid);
        assertEquals(Integer.valueOf(2), date.dateState);

        DateModel incomplete = completeDate();
        incomplete.dateContent = 0;
        // perfected returns false for an incomplete date, yet manUid is already set. The sides are
        // therefore assigned before completeness decides the result.
        assertFalse(incomplete.perfected(user(10, 1), 0, 2));
        assertEquals(Long.valueOf(10), incomplete.manUid);

        DateModel unknown = completeDate();
        unknown.matchUser.setUid(null);
        // If the partner has no uid, perfected fails before lastFromUid is set, and the date keeps
        // its id of 7.
        assertFalse(unknown.perfected(user(10, 1), 0, 2));
        assertNull(unknown.lastFromUid);
        assertEquals(Integer.valueOf(7), unknown.dateId);
    }

    @Test
    public void clone_copiesTimeAndAddress() {
        DateModel date = completeDate();
        // The clone has its own address and its own Calendar, so changing the copy leaves the
        // original's road and start as they were.
        DateModel copy = (DateModel) date.clone();
        copy.dateAddress.address = "Other";
        copy.dateTime.start.add(Calendar.DAY_OF_MONTH, 1);

        assertEquals("Road 1", date.dateAddress.address);
        assertFalse(date.dateTime.equals(copy.dateTime));
    }

    @Test
    public void testDate_isCompleteFromTestManToTestWoman() {
        // The generated test date is already perfected: it is complete, has state 2, and is sent
        // from the man to the match user, who is the woman.
        DateModel date = DateModel.generateTestDateModelWithPerfect();

        assertTrue(date.isComplate());
        assertEquals(Integer.valueOf(2), date.dateState);
        assertEquals(date.matchUser.getUid(), date.womanUid);
        assertEquals(date.matchUser.getUid(), date.toUid);
        assertEquals(date.lastFromUid, date.manUid);
    }
}
