/*
 * Dialog that wraps a WriteDateView form for setting up a date. In init it binds the form and
 * listens for completeness changes, switching the submit button's background to match. On show it
 * presets who pays from the current user's sex when that is known. Pressing submit either saves
 * the form and closes the dialog or, if the form is incomplete, flags the pay amount and shows a
 * toast.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.DateSettingModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.common.LogUtil;

public class DateSettingDialog extends DialogView {
    private final String TAG = getClass().getSimpleName();
    WriteDateView writeDateView;
    DateSettingModel dateSettingModel;

    public DateSettingDialog(Context context) {
        super(context, null, R.layout.view_date_setting);
    }

    public DateSettingDialog(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_date_setting);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        writeDateView = bindView(R.id.writeDateView);
        writeDateView.setLisenner(new WriteDateView.Lisenner() {
            @Override
            public void onChange(boolean isComplate) {
                onWriteDateViewChange(isComplate);
            }
        });
        dateSettingModel = new DateSettingModel();
    }

    @Override
    public void show(Activity activity, long delayMillis, int vibrateTime) {
        UserStore userStore= BaseApp.getAppModel().getUserStore();
        LogUtil.d(TAG, "show", "");
        // A null user, a null sex or a sex of 0 leaves the form's own who-pays default.
        if(userStore.getUser()!=null && userStore.getUser().getSex()!=null && userStore.getUser().getSex()!=0) {
            LogUtil.d(TAG, "show", "userStore.getUser().getSex()="+userStore.getUser().getSex());
            writeDateView.setDateWhoPay(userStore.getUser().getSex());
        }
        super.show(activity, delayMillis, vibrateTime);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_date_submit:
                onSubmit();
                break;
            default:
                break;
        }
    }

    private void onSubmit() {
        // The loading indicator is hidden whether or not the save succeeds, but the dialog closes
        // only when save(false) returns true. An incomplete form marks the pay-money field as
        // wrong and shows the incomplete toast.
        if (writeDateView.isComplate()) {
            showLoading("", true);
            if (writeDateView.save(false)) {
                hide(false);
            }
            hideLoading();
        } else {
            LogUtil.d(TAG, "提交 填写不正确");
            writeDateView.setPayMoneyErro();
            customToastIncomplete();
        }
    }

    private void onWriteDateViewChange(boolean isComplate) {
        // The pressed background marks the form as ready to submit; any change back to incomplete
        // restores the unpressed one.
        if (isComplate) {
            submitBtn.setBackgroundResource(R.drawable.first_date_setting_square_pressed);
        } else {
            submitBtn.setBackgroundResource(R.drawable.first_date_setting_square_unpressed);
        }
    }
}
