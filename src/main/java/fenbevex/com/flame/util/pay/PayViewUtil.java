/*
 * Requests the three payment dialogs through the app's ActionsCreator, each identified by a key
 * string; only the payment dialog carries a value, the amount, and the other two pass null.
 */
package fenbevex.com.flame.util.pay;

import fenbevex.com.flame.actions.ActionsCreator;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.DialogModel;

public class PayViewUtil {

    ActionsCreator actionsCreator;

    public PayViewUtil() {
        actionsCreator = BaseApp.getAppModel().getActionsCreator();
    }

    public void showPayHowMuchDialog() {
        actionsCreator.showDialog(new DialogModel("KEY_SHOW_PAY_HOW_MUCH",null));
    }

    public void showPaymentDialog(Double howMuch) {
        actionsCreator.showDialog(new DialogModel("KEY_SHOW_PAYMENT",howMuch));
    }

    public void showPayMainDialog() {
        actionsCreator.showDialog(new DialogModel("KEY_SHOW_PAY_MAIN",null));
    }
}
