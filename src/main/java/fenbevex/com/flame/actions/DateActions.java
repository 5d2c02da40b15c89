/*
 * Sends date events through the inherited actionsCreator. All three methods use the key ACTION_KEY
 * and differ only in the type string and the model passed as the value.
 */
package fenbevex.com.flame.actions;

import fenbevex.com.flame.base.BaseAction;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.UserModel;

public class DateActions extends BaseAction {

    public void onSomeBodyLikeMe(UserModel otherUser){
        actionsCreator.dispatch("ACTION_TYPE_SOMEBODY_LIKE_ME", "ACTION_KEY", otherUser);
    }

    public void onMatchSuccess(DateModel dateModel){
        actionsCreator.dispatch("ACTION_TYPE_MATCH_SUCCESS", "ACTION_KEY", dateModel);
    }

    public void showDate(DateModel date){
        actionsCreator.dispatch("ACTION_TYPE_SHOW_DATE", "ACTION_KEY", date);
    }
}
