/*
 * Edits a user's date settings: the amount, who pays, and the date content. Changes from the
 * amount field, the who-pays picker and the content view all call onChange, which reports
 * completeness to the registered Lisenner. getDateSettingModel builds a fresh snapshot of the
 * three inputs. isChanged compares that snapshot with the stored user. save copies it into the
 * stored user, uploads it on a background thread, writes it to the user table, and can also emit a
 * socket update through MainActivity.
 */
package fenbevex.com.flame.views.date;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.model.DateContentModel;
import fenbevex.com.flame.model.DateSettingModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.date.DatePayMoneyUtil;
import fenbevex.com.flame.util.date.DateWhoPayUtil;
import fenbevex.com.flame.util.db.UserTableUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

/**
 * 设置约会信息
 */

public class WriteDateView  extends BaseLinnerLayoutView implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    //视图组件
    DateContentView dateContentView;
    DatePayMoneyUtil datePayMoneyUtil;//约会金额类

    DateWhoPayUtil dateWhoPayUtil;
    //事件监听
    Lisenner lisenner;

    /**
     * Receives the current isComplate value each time the amount, the who-pays choice or the
     * content changes.
     */
    public interface Lisenner {
        void onChange(boolean isComplate);
    }
    //==================基础方法================
    public WriteDateView(Context context) {
        super(context,null, R.layout.view_write_date, R.styleable.Custom );
        init();
    }
    public WriteDateView(Context context, AttributeSet attrs) {
        super(context,attrs, R.layout.view_write_date, R.styleable.Custom );
        init();
    }
    //设置Lisenner
    public void setLisenner(Lisenner lisenner ) {
        this.lisenner =lisenner;
    }
    protected void init() {
        datePayMoneyUtil =new DatePayMoneyUtil(this);
        // Every amount edit re-checks completeness through onChange.
        datePayMoneyUtil.addTextChangedListener(new MoneyChangeLisener());
        dateWhoPayUtil = new DateWhoPayUtil(this);
        dateWhoPayUtil.setLisenner(new DateWhoPayUtil.Lisenner() {
            public void onItemSelected(int position){
                onChange();
            }
            // Touching the who-pays picker hides the keyboard opened by the amount field.
            public void onTouch(View v,MotionEvent event){
                LogUtil.d(TAG,"init","dateWhoPayUtil onTouch");
                hideSoftInput();
            }
        });

        dateContentView=bindView(R.id.dateContentView,true);
        dateContentView.setDateContentViewLisenner(new DateContentView.DateContentViewLisenner(){
            public void onItemClick() {
                onChange();
                hideSoftInput();
            }
        });
    }
    public void hideSoftInput(){
        datePayMoneyUtil.hideSoftKeybord();
    }

    public void onClick(View v){
        dateContentView.onClick(v);
    }

    public void uploadToPhp(final DateSettingModel dateSettingModel , final boolean isRetrunGetDataAll ){
        // The upload runs on a new thread so the network call stays off the UI thread. Nothing
        // waits for it or reports its outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetRequestUtil netRequestUtil = BaseApp.getAppModel().getNetRequestUtil();
                netRequestUtil.uploadDateSetting(dateSettingModel,isRetrunGetDataAll);
            }
        }).start();
    }
    //==============关键方法===================
    public boolean isComplate(){
        // Complete only when both the amount helper and the content view report complete.
        return isDatePayMoneyComplate() && isDateContentComplate();
    }
    public boolean isDateContentComplate(){return dateContentView.isComplate();}
    public boolean isDatePayMoneyComplate(){return datePayMoneyUtil.isComplate();}
    public void onChange(){
        if(lisenner!=null)
            lisenner.onChange(isComplate());
    }

    public int getWhoPay(){
        return dateWhoPayUtil.getWhoPay();
    }
    public void setDateWhoPay(Integer dataWhoPay){
        if(dataWhoPay!=null)
            dateWhoPayUtil.setWhoPay(dataWhoPay);
    }
    public Integer getDateMoney(){
        return datePayMoneyUtil.getPayMoney();
    }
    public void setDateMoney(String text){
        if(text!=null)
            datePayMoneyUtil.setText(text);
    }
    public void setPayMoneyErro(){
        datePayMoneyUtil.setErro();
    }
    public DateContentModel getDateContentModel(){
        return dateContentView.dateContentModel;
    }
    public void setDateContent(Integer dateContent){
        dateContentView.update(dateContent);
    }
    public DateSettingModel getDateSettingModel(){
        DateSettingModel dateSettingModel = new DateSettingModel();
        // An empty amount is stored as -1, so it never reaches the model as null.
        if(getDateMoney()==null){
            dateSettingModel.dateMoney =-1;//没有填写，默认金额为-1；
        }else{
            dateSettingModel.dateMoney =getDateMoney();
        }
        dateSettingModel.dateWhoPay = getWhoPay();
        dateSettingModel.dateContentModel= getDateContentModel();
        return dateSettingModel;
    }
    public boolean isChanged(){
        DateSettingModel dateSettingModel = getDateSettingModel();
        UserStore userStore = BaseApp.getAppModel().getUserStore();
        UserModel userModel = userStore.getUser();
        // Returns false whenever the user or any of the three stored fields is null. For example,
        // stored amount 100, who-pays 1 and content mark 2, against the same inputs, gives false;
        // changing only the amount to 80 gives true.
        return userModel!=null && userModel.getDateMoney()!=null && userModel.getDateWhoPay()!=null && userModel.getDateContent()!=null &&
                (
                    !userModel.getDateMoney().equals(dateSettingModel.dateMoney ) ||
                    !userModel.getDateWhoPay().equals(dateSettingModel.dateWhoPay) ||!userModel.getDateContent().equals(dateSettingModel.dateContentModel.getMark()));
    }

    /**
     * 保存
     * @param isUploadSocket     是否立即通知socket
     * @return 是否保存成功
     */
    public boolean save(boolean isUploadSocket){
        boolean isOk =true;
        UserStore userStore = BaseApp.getAppModel().getUserStore();
        // Saving needs a user with a uid and a content mark other than 0; otherwise nothing is
        // written and false is returned.
        if(userStore!=null && userStore.getUser()!=null && userStore.getUser().getUid()!=null && getDateContentModel().getMark() !=0) {
            UserModel userModel = userStore.getUser();
            DateSettingModel dateSettingModel = getDateSettingModel();
            dateSettingModel.uid = userModel.getUid();//设置userId即可为修改，否则为新建
            //立即更新至userModel
            userModel.setDateMoney(dateSettingModel.dateMoney);
            userModel.setDateWhoPay(dateSettingModel.dateWhoPay);
            userModel.setDateContent(dateSettingModel.getDateContent());
            userStore.setUser(userModel);

            //上传至PHP服务器，  如果立即通知socket  的话，  这里直接请求所有信息，避免下面多余的操作
            uploadToPhp( dateSettingModel , !isUploadSocket);
            //持久化至数据库
            UserTableUtil userTableUtil = BaseApp.getAppModel().getUserTableUtil();
            userTableUtil.insertOrReplace(userModel);
            //立即通知socket
            if(isUploadSocket && getMainActivity()!=null){
                SocketHelpUtil socketHelpUtil = getMainActivity().socketHelpUtil;
                if(socketHelpUtil!=null) {
                    socketHelpUtil.emitUserInfoChange(userModel,false);
                }
            }
        }else{
            isOk =false;
            LogUtil.e(TAG,"onSubmit user信息不完整或所填信息不完整");
        }
        return isOk;
    }
    private MainActivity getMainActivity(){
        MainActivity mainActivity =null;
        try{
            // A context that is not a MainActivity makes the cast throw, which is swallowed, so
            // the method returns null.
            mainActivity = (MainActivity)getContext();
        }catch (Exception e){}
        return mainActivity;
    }

    class MoneyChangeLisener implements TextWatcher{
        public void beforeTextChanged(CharSequence s, int start,int count, int after) {

        }
        public void onTextChanged(CharSequence s, int start,int before, int count) {

        }
        /**
         * Only afterTextChanged acts, so each amount edit calls onChange once.
         */
        public void afterTextChanged(Editable editableText) {
            onChange();
        }
    }
}
