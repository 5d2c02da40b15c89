/*
 * Lets the user choose a top-up amount and passes it on to the payment dialog. The amount is
 * either typed into et_money or set by one of four preset buttons for 6, 10, 50 or 100. Every text
 * change reparses the field into money, asks PayUtil.getPresent for the matching bonus shown in
 * tv_present, and enables btn_submit only for a positive amount. Submitting hides this dialog and
 * opens the payment dialog through PayViewUtil with that amount. Each show refreshes the wallet
 * line from the user store, and going back reopens the pay main dialog unless
 * setIsReturnToPayMain(false) was called.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.ActionsCreator;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.pay.PayUtil;
import fenbevex.com.flame.util.pay.PayViewUtil;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

public class PayHowMuchView extends DialogView {
    private final String TAG = getClass().getSimpleName();

    ActionsCreator actionsCreator;

    Button quickAmountButton1;
    Button quickAmountButton2;
    Button quickAmountButton3;
    Button quickAmountButton4;

    TextView tv_present;
    TextView tv_wallet;
    EditText et_money;

    Button btn_return;
    BaseAnimateButton btn_submit;

    /**
     * Amount parsed from et_money in whole units. It is reset to 0 whenever the text is empty, not
     * a number or not positive.
     */
    int money = 0;
    /**
     * Bonus that PayUtil.getPresent gives for money; it is 0 whenever money is 0.
     */
    int present = 0;

    /**
     * Decides whether onBackPressed reopens the pay main dialog. It is true until
     * setIsReturnToPayMain changes it.
     */
    boolean isReturnToPayMain = true;

    PayViewUtil payViewUtil;

    /**
     * Currency suffix. initViews replaces it with the yuan2 resource before any button caption is
     * built.
     */
    String yuan = "元";

    public PayHowMuchView(Context context) {
        super(context, null, R.layout.view_pay_how_much);

        initViews();
    }

    public PayHowMuchView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_pay_how_much);

        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // Loaded first so that the preset captions built below already use the resource suffix.
        yuan = getContext().getString(R.string.yuan2);

        //钱数输入框
        tv_present = bindView(R.id.tv_present);
        tv_wallet = bindView(R.id.tv_wallet);
        et_money = bindView(R.id.et_money);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Integer.valueOf throws NumberFormatException on an empty field, on text such
                    // as 12a, or on a value beyond int range. The catch below treats all of these
                    // like a non-positive amount.
                    money = Integer.valueOf(s.toString());

                    // Typing 50 stores money 50, shows PayUtil.getPresent(50) and enables submit.
                    // Typing 0 resets money and present to 0, shows 0 and disables submit.
                    if (money > 0) {
                        present = PayUtil.getPresent(money);
                        tv_present.setText(String.valueOf(present));
                        btn_submit.setEnabled(true);
                    } else {
                        money = 0;
                        present = 0;
                        tv_present.setText(String.valueOf(present));
                        btn_submit.setEnabled(false);
                    }
                } catch (NumberFormatException e) {
                    money = 0;
                    present = 0;
                    tv_present.setText(String.valueOf(present));
                    btn_submit.setEnabled(false);

                    e.printStackTrace();
                }
            }
        });

        //快速金额按钮
        quickAmountButton1 = bindView(R.id.btn_how_much_1, true);
        quickAmountButton1.setText(getButtonText(6));

        quickAmountButton2 = bindView(R.id.btn_how_much_2, true);
        quickAmountButton2.setText(getButtonText(10));

        quickAmountButton3 = bindView(R.id.btn_how_much_3, true);
        quickAmountButton3.setText(getButtonText(50));

        quickAmountButton4 = bindView(R.id.btn_how_much_4, true);
        quickAmountButton4.setText(getButtonText(100));

        actionsCreator = BaseApp.getAppModel().getActionsCreator();

        payViewUtil = new PayViewUtil();
        btn_return = bindView(R.id.btn_return, true);
        // btn_submit gets one listener for taps while enabled and a separate one for taps while
        // disabled.
        btn_submit = bindView(R.id.btn_submit);
        btn_submit.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onSubmit();
            }
        });
        btn_submit.setDisEnabledLisenner(new BaseLinnerLayoutView.DisEnabledLisenner() {
            @Override
            public void onClick() {
                onDisenabledClick();
            }
        });
    }

    /**
     * Builds a preset caption from the amount plus the suffix. Above 6 it appends the bonus in
     * parentheses, e.g. 50 becomes 50, the suffix, then the present label, PayUtil.getPresent(50)
     * and the suffix in brackets. The 6 button shows the bare amount.
     */
    private String getButtonText(int money) {
        String moneyString = String.valueOf(money) + yuan;
        String present = "";
        String presentString = getContext().getString(R.string.present);
        if (money > 6) {
            present = "(" + presentString + String.valueOf(PayUtil.getPresent(money)) + yuan + ")";
        }
        return moneyString + present;
    }

    /**
     * 提交钱数
     */
    private void onSubmit() {
        // Hides the soft keyboard of et_money first. Then it either marks the field with the
        // money_error text or passes money on as a Double, e.g. 50 becomes 50.0.
        hideInut();

        if (money < 0) {
            setError();
        } else {
            showPaymentDialog(Double.valueOf(String.valueOf(money)));
        }
    }

    /**
     * 设置错误提示
     */
    private void setError() {
        String error = getContext().getString(R.string.money_error);
        et_money.setError(error);
    }

    /**
     * 禁止状态下点击按钮
     */
    private void onDisenabledClick() {
        // Tapping submit while it is disabled, i.e. while the amount is 0 or unparsable, shows the
        // same field error.
        setError();
    }

    @Override
    public void show(Activity activity, long delayMillis, int vibrateTime) {
        super.show(activity, delayMillis, vibrateTime);

        // Refreshes the wallet line on every show, so it reflects the user store at that moment.
        update();
    }

    public void update() {
        UserStore userStore = BaseApp.getAppModel().getUserStore();
        UserModel userModel = userStore.getUser();

        String s = getContext().getString(R.string.current_wallet_has);

        // This local shadows the field money. It stays 0 when there is no user or no balance,
        // otherwise it holds the intValue of the stored balance.
        int money = 0;
        if (userModel != null && userModel.getMoney() != null) {
            money = userModel.getMoney().intValue();
        }

        tv_wallet.setText(s + String.valueOf(money) + yuan);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    /**
     * Handles btn_return and the four presets. A preset only sets the field text, so amount, bonus
     * and submit state all follow from the text watcher.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.btn_how_much_1:
                et_money.setText(String.valueOf(6));
                break;
            case R.id.btn_how_much_2:
                et_money.setText(String.valueOf(10));
                break;
            case R.id.btn_how_much_3:
                et_money.setText(String.valueOf(50));
                break;
            case R.id.btn_how_much_4:
                et_money.setText(String.valueOf(100));
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        hideInut();
        hide(false);

        if (isReturnToPayMain) {
            payViewUtil.showPayMainDialog();
        }

        return true;
    }

    private void hideInut() {
        CommonUtil.hideSoftInput(getContext(), et_money);
    }

    /**
     * Hides this dialog before PayViewUtil opens the payment dialog with the chosen amount.
     */
    private void showPaymentDialog(Double howMuch) {
        hide(false);
        payViewUtil.showPaymentDialog(howMuch);
    }

    public void setIsReturnToPayMain(boolean isReturnToPayMain) {
        this.isReturnToPayMain = isReturnToPayMain;
    }
}
