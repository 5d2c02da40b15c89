/*
 * Dialog shown once a date has been started, covering the unpaid stage and the date-start stage.
 * init binds the child views, and the show, button, back-key, network, socket and payment events
 * are almost all handed to a DateSuccessViewHelpUtil built over this view. That helper works
 * through the public fields, such as state, interfaceType, type and the DateModel references, so
 * those fields are the state shared between the two classes. show picks interfaceType from the
 * store's current date before delegating, and hide hands the store on to its next date.
 */
package fenbevex.com.flame.views.date;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.DateModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SocketMsgModel;
import fenbevex.com.flame.model.VerifyPayModel;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.util.common.CommonUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.date.DateItemBarUtil;
import fenbevex.com.flame.util.date.DateSuccessViewHelpUtil;
import fenbevex.com.flame.views.animateButtons.BaseAnimateButton;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

/**
 * 发起约会成功界面
 */
public class DateSuccessView extends DialogView implements InterfaceItemParent {

    /**
     * Assigned only after the DialogView constructor returns, so it is still null while init runs.
     */
    private final String TAG = this.getClass().getSimpleName();
    public ImageView mask;
    public RelativeLayout      layoutMain;//摊开的体层
    public LinearLayout        layoutSub;//摊开的子项的父项
    public Button              returnBtn;
    public DateStore dateStore;
    public DateItemBarUtil     dateItemBarUtil;
    public DateModel        dateModelOld;
    public DateModel        dateModelNew;//根据界面状态的变化需要显示的dateModel
    public BaseAnimateButton submitBtn;
    public LinearLayout layout_date_start_countdown;

    public int msgStringRes;

    public DateSuccessViewHelpUtil dateSuccessViewHelpUtil;//控制器类
    //界面类型 0未付款界面 2约会开始界面
    public int interfaceType = 0;
    //界面的状态 0一级界面或者倒计时等界面 1item详情全屏主界面 2约会完成后的评价界面
    public int state = 0;
    /**
     * Returned by getType.
     */
    public int type = 0;//上被叫用的界面类型 0主动， 1被动


    //约会完成后的评价界面是否做过点击操作标示
    public boolean  isComplate=false;

    //是否改变需要josn字符串标示
    public boolean  isChanged=false;


    public DateSuccessView(Context context) {
        super(context, null, R.layout.view_date_success);
    }

    public DateSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_date_success);
    }

    /**
     * Runs from inside the DialogView constructor, before this class's field initializers. Fields
     * assigned here that have no initializer keep their values. Fields with one (interfaceType,
     * state, type, isComplate, isChanged, TAG) are set again after init returns.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {

        dateStore = BaseApp.getAppModel().getDateStore();

        layoutMain       = bindView(R.id.view_date_set_layout);
        layoutSub        = bindView(R.id.date_set_item_layout);

        // The two-argument bindView registers this view as click listener, which routes clicks to
        // onClick below. The button starts hidden.
        returnBtn        = bindView(R.id.view_date_success_btn_return, true);
        returnBtn.setVisibility(GONE);

        dateItemBarUtil         = new DateItemBarUtil(this);

        // Built last among the helpers because it receives this view, and it may read the fields
        // bound above.
        dateSuccessViewHelpUtil  = new DateSuccessViewHelpUtil( this);

        // 限定时间显示
        layout_date_start_countdown =   bindView(R.id.layout_date_start_countdown);
        layout_date_start_countdown.setVisibility(GONE);

        // This class's submitBtn hides DialogView's Button field of the same name. super.init
        // binds that base field to view_date_submit, not this one.
        submitBtn = bindView(R.id.date_submit_btn);
        submitBtn.setDisEnabledLisenner(new BaseLinnerLayoutView.DisEnabledLisenner() {
            @Override
            public void onClick() {
                // The flag tells the helper whether the click came through the button's
                // disabled-state callback (false) or its normal callback (true).
                dateSuccessViewHelpUtil.onSubmitButtonClick(false);
            }
        });

        submitBtn.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                dateSuccessViewHelpUtil.onSubmitButtonClick(true);
            }
        });

        mask = bindView(R.id.background);

        // Called last so the base class binds layout, cancel button and title after this class's
        // own views. The base then sets the title from the styled attributes.
        super.init(context, attrs);
    }

    public void show(Activity activity, long delayMillis, int vibrateTime,String actionType)  {
        super.show(activity, delayMillis, vibrateTime);

        // Reset on every show, so a previous date-start state does not carry over.
        interfaceType = 0;//默认未付款界面

        DateModel dateModel = dateStore.getCurrentDate();
        if (dateModel != null && dateModel.dateState != null) {
            // Only dateState 4 selects the date-start screen (interfaceType 2). A null date, a
            // null state or, for example, state 3 leaves the unpaid screen (0).
            switch (dateModel.dateState){
                case 4:
                    interfaceType = 2;//约会开始界面
                    break;
            }
        }
        dateSuccessViewHelpUtil.show( activity,   delayMillis,   vibrateTime,   interfaceType, actionType);
    }

    @Override
    public void onClick(View v) {
        // Replaces the base handler entirely. Cancel goes to the helper instead of hide(false),
        // and view_date_submit clicks match no case here.
        switch (v.getId()){
            case R.id.view_date_cancel:
                LogUtil.d(TAG,"onClick");
                dateSuccessViewHelpUtil.onCancelButtonClick();
                break;
            case R.id.view_date_success_btn_return:
                dateSuccessViewHelpUtil.onReturnButtonClick();
                break;
        }
    }

    /**
     * 恢复界面
     * 具体可以在子类覆盖
     */
    @Override
    public void showMainView() {
        state = 0;
        dateSuccessViewHelpUtil.update();
        // Collapses the expanded item layer back into the main layout after state returns to 0 and
        // the helper has refreshed.
        CommonUtil.showSlideItem(getResources(), layoutMain, layoutSub, false);
    }

    @Override
    public void hide(boolean actionOk) {
        super.hide(actionOk);
        // Runs as soon as the base hide returns, without waiting for the hide animation to finish.
        dateStore.clearCurrentAndHandleNext();
    }

    public void onPhpUploadDateSuccess(NetResponseMode netResponseMode){
        dateSuccessViewHelpUtil.onPhpUploadDateSuccess(netResponseMode);
    }

    public void onPhpUploadDateFaild(){
        dateSuccessViewHelpUtil.onPhpUploadDateFaild();
    }

    public void onChangeDateStateReturn(NetResponseMode netResponseMode){
        dateSuccessViewHelpUtil.onPhpChangeDateStateReturn(netResponseMode);
    }

    public void onSocketEmitDateSuccess(SocketMsgModel socketMsgModel){
        dateSuccessViewHelpUtil.onSocketEmitDateSuccess(socketMsgModel);
    }

    public void onSocketEmitDateFailed(SocketMsgModel socketMsgModel){
        dateSuccessViewHelpUtil.onSocketEmitDateFailed(socketMsgModel);
    }


    @Override
    public boolean onBackPressed() {
        return this.dateSuccessViewHelpUtil.onBackPressed();
    }

    @Override
    public BaseUi getActivity() {
        // Throws ClassCastException if the view was inflated with a context that is not a BaseUi.
        return (BaseUi) getContext();
    }


    public int getType() {
        return type;
    }


    public void onSocketEmitDateCancelResult(SocketMsgModel socketMsgModel,boolean isRefuse){
        dateSuccessViewHelpUtil.onSocketEmitDateCancelResult(socketMsgModel,isRefuse);
    }

    public void onReceiveSocketCancel(SocketMsgModel socketMsgModel){
        dateSuccessViewHelpUtil.onReceiveSocketCancel(socketMsgModel);
    }


    public void onPayVerifySuccess(VerifyPayModel verifyPayModel){
        dateSuccessViewHelpUtil.onPayVerifySuccess(verifyPayModel);
    }

    public void onSpendMoneySuccess(){
        dateSuccessViewHelpUtil.onSpendMoneySuccess();
    }
}
