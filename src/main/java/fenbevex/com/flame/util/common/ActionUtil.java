/*
 * Wraps a BaseUi activity to reach its navUtil: logout-and-redirect is delegated straight through,
 * and the stored user is read from navUtil.navModel.dbUser only after both navModel and dbUser are
 * found non-null.
 */
package fenbevex.com.flame.util.common;

import android.app.Activity;

import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.UserModel;

public class ActionUtil {
    BaseUi activity;

    public ActionUtil(BaseUi activity) {
        this.activity = activity;
    }

    public ActionUtil(Activity activity) {
        // The cast throws ClassCastException unless the Activity is a BaseUi.
        this.activity = (BaseUi) activity;
    }

    public void loginOutAndJumpToLoginActivity() {
        activity.navUtil.loginOutAndJumpToLoginActivity();
    }

    public UserModel getDbUser() {
        // Returns null when either navModel or dbUser is missing, so callers must check the
        // result.
        return checkNavModelAndDbUserNotNull() ? activity.navUtil.navModel.dbUser : null;
    }

    private boolean checkNavModelAndDbUserNotNull() {
        return activity.navUtil.navModel != null && activity.navUtil.navModel.dbUser != null;
    }
}
