package fenbevex.com.flame.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import fenbevex.com.flame.util.json.DateModelJsonParseUtil;

/**
 * The dates of the right menu: started dates (state 4), dates still being agreed on (states 0, 1
 * and 2) and the users who liked me. Cancelled dates (state 3) and dates without a state are left
 * out.
 */
public class DateDataModel {
    public List<DateModel> beginDates = new ArrayList<DateModel>();
    public List<DateModel> modifyDates = new ArrayList<DateModel>();
    public List<UserModel> likeMes = new ArrayList<UserModel>();

    public DateDataModel() {
    }

    /**
     * Reads the "dates" array of data_all; entries that are not objects are skipped.
     */
    public DateDataModel(JSONArray dates) {
        for (int i = 0; i < dates.length(); i++) {
            JSONObject jsonObject = dates.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            DateModel dateModel = new DateModelJsonParseUtil(jsonObject).getDateModel();
            if (dateModel.dateState == null || dateModel.dateState == 3) {
                continue;
            }
            if (dateModel.dateState == 4) {
                beginDates.add(dateModel);
            } else {
                modifyDates.add(dateModel);
            }
        }
    }

    /**
     * Removes every user with this uid from likeMes.
     */
    public void deleteLikeMe(Long uid) {
        for (Iterator<UserModel> it = likeMes.iterator(); it.hasNext(); ) {
            UserModel userModel = it.next();
            if (userModel.getUid() != null && userModel.getUid().equals(uid)) {
                it.remove();
            }
        }
    }
}
