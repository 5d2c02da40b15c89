package fenbevex.com.flame.model;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.util.common.CalendarUtil;

/**
 * A date between the signed-in user and matchUser: its terms (time, address, money, who pays,
 * content bits), its state (0 matched, 1 pending, 2 modified, 3 cancelled, 4 started) and the uids
 * of both sides. Missing numbers are null (see DateModelJsonParseUtil).
 */
public class DateModel implements Cloneable {
    public Integer dateId;
    public Long manUid;
    public Long womanUid;
    public Long lastFromUid;
    public Long toUid;
    public Integer dateState;
    public Integer dateMoney;
    public Integer dateWhoPay;
    public Integer dateContent;
    public String dateChangedFields;
    public boolean received;
    public UserModel matchUser;
    public DateTimeModel dateTime;
    public AddressModel dateAddress;
    public Integer unReadMsg = 0;

    public UserModel getMatchUser() {
        return matchUser;
    }

    /**
     * True when every term is filled in: both time bounds, an address with its city, money of 0 or
     * more (-1 means unfilled), who pays, and at least one content bit.
     */
    public boolean isComplate() {
        return dateTime != null && dateTime.start != null && dateTime.end != null
                && dateAddress != null && dateAddress.isComplate()
                && dateMoney != null && dateMoney >= 0
                && dateWhoPay != null && dateWhoPay >= 0
                && dateContent != null && dateContent > 0;
    }

    /**
     * The state a send gives the date: 2 (modified) when the terms were changed, 4 (started) when
     * they are taken as they are. A cancelled or started date can't be sent: -1.
     */
    public Integer getEmitDateState(boolean isChanged) {
        if (dateState != null && (dateState == 3 || dateState == 4)) {
            return -1;
        }
        return isChanged ? 2 : 4;
    }

    /**
     * Fills in the sides of a date that me sends to matchUser, and the state and unread count it
     * is sent with. The woman is whoever has sex 2. Returns false, changing nothing, when either
     * uid is unknown; otherwise whether the terms are complete.
     */
    public boolean perfected(UserModel me, int unReadMsg, Integer dateState) {
        if (me == null || me.getUid() == null || matchUser == null || matchUser.getUid() == null) {
            return false;
        }
        lastFromUid = me.getUid();
        toUid = matchUser.getUid();
        if (me.getSex() != null && me.getSex() == 2) {
            womanUid = me.getUid();
            manUid = matchUser.getUid();
        } else {
            manUid = me.getUid();
            womanUid = matchUser.getUid();
        }
        this.unReadMsg = unReadMsg;
        this.dateState = dateState;
        return isComplate();
    }

    /**
     * The date for the socket, in the "normal" layout: dateTime {dateTimeStart, dateTimeEnd} in
     * epoch milliseconds and dateAddress as an object. Null fields are left out; received is 1 or 0.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dateId", dateId);
            jsonObject.put("manUid", manUid);
            jsonObject.put("womanUid", womanUid);
            jsonObject.put("lastFromUid", lastFromUid);
            jsonObject.put("toUid", toUid);
            jsonObject.put("dateState", dateState);
            jsonObject.put("dateMoney", dateMoney);
            jsonObject.put("dateWhoPay", dateWhoPay);
            jsonObject.put("dateContent", dateContent);
            jsonObject.put("dateChangedFields", dateChangedFields);
            jsonObject.put("received", received ? 1 : 0);
            if (dateTime != null) {
                JSONObject time = new JSONObject();
                time.put("dateTimeStart", CalendarUtil.getTime(dateTime.start));
                time.put("dateTimeEnd", CalendarUtil.getTime(dateTime.end));
                jsonObject.put("dateTime", time);
            }
            if (dateAddress != null) {
                jsonObject.put("dateAddress", dateAddress.getJSONObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * The date as HTTP form params, in the flat "php" layout: dateTimeStart and dateTimeEnd in unix
     * seconds, dateAddress as the formatted address text and dateCity. Null fields are left out.
     */
    public Map<String, String> getPhpParams() {
        Map<String, String> params = new HashMap<>();
        putParam(params, "dateId", dateId);
        putParam(params, "manUid", manUid);
        putParam(params, "womanUid", womanUid);
        putParam(params, "lastFromUid", lastFromUid);
        putParam(params, "toUid", toUid);
        putParam(params, "dateState", dateState);
        putParam(params, "dateMoney", dateMoney);
        putParam(params, "dateWhoPay", dateWhoPay);
        putParam(params, "dateContent", dateContent);
        if (dateTime != null) {
            putParam(params, "dateTimeStart", CalendarUtil.javaTimeToPhpTime(CalendarUtil.getTime(dateTime.start)));
            putParam(params, "dateTimeEnd", CalendarUtil.javaTimeToPhpTime(CalendarUtil.getTime(dateTime.end)));
        }
        if (dateAddress != null) {
            putParam(params, "dateAddress", dateAddress.getFormatString());
            putParam(params, "dateCity", dateAddress.city);
        }
        return params;
    }

    private static void putParam(Map<String, String> params, String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    /**
     * A complete test date from a test man to a test woman, starting tomorrow for two hours, on the
     * woman's date settings, sent as a modified date.
     */
    public static DateModel generateTestDateModelWithPerfect() {
        UserModel me = UserModel.genarateTestUser("TestMan", 1, 22, "230100", 0);
        DateModel dateModel = new DateModel();
        dateModel.matchUser = UserModel.genarateTestUser("TestWoman", 2, 22, "230100", 1);
        dateModel.dateMoney = dateModel.matchUser.getDateMoney();
        dateModel.dateWhoPay = dateModel.matchUser.getDateWhoPay();
        dateModel.dateContent = dateModel.matchUser.getDateContent();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR_OF_DAY, 2);
        dateModel.dateTime = new DateTimeModel(start, end);
        dateModel.dateAddress = new AddressModel("TestCity", "TestAddress", "");
        dateModel.perfected(me, 0, dateModel.getEmitDateState(true));
        return dateModel;
    }

    /**
     * The time and address are cloned too, so editing the copy leaves this date as it is. The
     * matched user is shared.
     */
    @Override
    public Object clone() {
        try {
            DateModel dateModel = (DateModel) super.clone();
            dateModel.dateTime = dateTime == null ? null : (DateTimeModel) dateTime.clone();
            dateModel.dateAddress = dateAddress == null ? null : (AddressModel) dateAddress.clone();
            return dateModel;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
