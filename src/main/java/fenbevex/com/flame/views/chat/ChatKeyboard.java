/*
 * Inflates the chat toolbox layout into itself and wires the text box, the send button, two
 * checkbox toggles and a panel holding a ViewPager of face categories. The panel runs in mode 1
 * (faces) or mode 2 (more functions). Each toggle rebuilds a FaceCategroyAdapter for its mode and
 * reattaches it to the pager through setFaceData. The panel and the soft keyboard are kept apart:
 * opening the keyboard hides the panel, and showing the panel first asks the keyboard to close.
 * The operation listener is held here and passed to every adapter built, so face and function
 * picks reach the same callback as sends.
 */
package fenbevex.com.flame.views.chat;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.List;

import fenbevex.com.flame.R;
import fenbevex.com.flame.adapter.chat.FaceCategroyAdapter;
import fenbevex.com.flame.util.chat.OnOperationListener;
import fenbevex.com.flame.util.chat.SoftKeyboardStateHelper;
import fenbevex.com.flame.util.common.LogUtil;

public class ChatKeyboard extends RelativeLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener{

    /**
     * Stored by init; hideKeyboard and showKeyboard cast it to Activity.
     */
    private Context context;
    private EditText mEtMsg;//输入框
    private Button mBtnSend;//发送按钮
    private CheckBox mBtnFace;//显示面板
    private CheckBox mBtnMore;//显示更多功能面板
    private RelativeLayout mRlFace;//面板
    private OnOperationListener listener;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * The last list given to setFaceData, replayed by changeLayout into each newly built adapter.
     */
    private List<String> mFaceData;

    /**
     * Replaced on every mode change; the first one is built in mode 1 so the listener and face
     * data can be set before any toggle is tapped.
     */
    private FaceCategroyAdapter faceCategroyAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * 0 until a toggle is first tapped, then 1 for the face button or 2 for the more button.
     */
    private int layoutType = 0;
    private OnToolBoxListener onToolBoxListener;

    /**
     * Called once the panel has actually become visible, after the delay in showLayout.
     */
    public interface OnToolBoxListener {
        void onShowFace();
    }

    public ChatKeyboard(Context context){
        super(context);
        init(context);
    }

    public ChatKeyboard(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public ChatKeyboard(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs in every constructor, so the toolbox children exist before onFinishInflate looks them
     * up.
     */
    private void init(Context context){
        this.context = context;
        View root = View.inflate(context, R.layout.chat_tool_box, null);
        addView(root);
    }

    /**
     * The framework calls this only when the view is inflated from XML, so widget lookup and
     * keyboard tracking are set up only in that case.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initData();
        initWidget();
    }

    /**
     * The context must be an Activity; the helper watches its decor view and reports keyboard
     * changes back through onSoftKeyboardOpened and onSoftKeyboardClosed.
     */
    private void initData(){
        //监听软键盘的打开或关闭
        softKeyboardStateHelper = new SoftKeyboardStateHelper(((Activity)getContext())
                .getWindow().getDecorView());
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
    }

    private void initWidget(){
        mEtMsg = (EditText) findViewById(R.id.toolbox_et_message);
        mBtnSend = (Button) findViewById(R.id.toolbox_btn_send);
        mBtnFace = (CheckBox) findViewById(R.id.toolbox_btn_face);
        mBtnMore = (CheckBox) findViewById(R.id.toolbox_btn_more);
        mRlFace = (RelativeLayout) findViewById(R.id.toolbox_layout_face);
        viewPager = (ViewPager) findViewById(R.id.toolbox_view_pager);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.toolbox_tabs);
        faceCategroyAdapter = new FaceCategroyAdapter(((FragmentActivity)getContext()).getSupportFragmentManager(),1);

        // With no listener set, the click does nothing and the typed text stays; otherwise the
        // text is handed over and the box is cleared.
        mBtnSend.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(null != listener){
                    String content = mEtMsg.getText().toString();
                    listener.send(content);
                    mEtMsg.setText(null);
                }
            }
        });

        mBtnFace.setOnClickListener(getFunctionBtnListener(1));
        mBtnMore.setOnClickListener(getFunctionBtnListener(2));

        // Tapping into the text box closes the panel so the keyboard can take its place.
        mEtMsg.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                hideLayout();
            }
        });

    }

    /**
     * The value of which is the panel mode. Example: face panel open (layoutType 1) and face
     * tapped again gives hideLayout plus showKeyboard; more tapped instead gives changeLayout(2),
     * showLayout, face unchecked and more checked.
     */
    private OnClickListener getFunctionBtnListener(final int which){
        return new View.OnClickListener() {

            public void onClick(View v) {
                LogUtil.d("ChatKeyboard","getFunctionBtnListener","which=" + which);
                if(isShow() && which == layoutType){
                    hideLayout();
                    showKeyboard(context);
                }else{
                    changeLayout(which);
                    showLayout();
                    // A CheckBox flips itself on click, so both states are set outright to leave
                    // only the active mode checked.
                    mBtnFace.setChecked(layoutType == 1);
                    mBtnMore.setChecked(layoutType == 2);
                }

            }
        };
    }

    /**
     * layoutType must be set before setFaceData, which reads it to decide whether the tab strip
     * shows.
     */
    private void changeLayout(int mode){
        faceCategroyAdapter = new FaceCategroyAdapter(((FragmentActivity)getContext()).getSupportFragmentManager(),mode);
        faceCategroyAdapter.setOnOperationListener(listener);
        layoutType = mode;
        setFaceData(mFaceData);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        hideLayout();
    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    /**
     * The panel is shown 50 ms after the keyboard-hide request, and onShowFace fires at that
     * moment, not at call time.
     */
    public void showLayout(){
        hideKeyboard(context);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRlFace.setVisibility(View.VISIBLE);
                if(onToolBoxListener != null){
                    onToolBoxListener.onShowFace();
                }
            }
        },50);

    }

    /**
     * Outside mode 2, faceData.size() is read, so the list must not be null there. One or more
     * entries show the tab strip; an empty list hides it (0 + 1 < 2). Mode 2 always hides it.
     */
    public void setFaceData(List<String> faceData){
        this.mFaceData = faceData;
        faceCategroyAdapter.refresh(faceData);
        if(viewPager != null){
            viewPager.setAdapter(faceCategroyAdapter);
            if(pagerSlidingTabStrip != null){
                pagerSlidingTabStrip.setViewPager(viewPager);
                if(layoutType == 2){
                    pagerSlidingTabStrip.setVisibility(GONE);
                }else{
                    if(faceData.size() +1 < 2){
                        pagerSlidingTabStrip.setVisibility(GONE);
                    }else{
                        pagerSlidingTabStrip.setVisibility(VISIBLE);
                    }

                }
            }
        }
    }

    public EditText getEditTextBox(){
        return mEtMsg;
    }

    /**
     * The panel's visibility is the only open/closed state; toggles and the chat view's back
     * handling both read it.
     */
    public boolean isShow(){
        return mRlFace.getVisibility() == View.VISIBLE;
    }

    /**
     * Both toggles are unchecked so their state matches the hidden panel.
     */
    public void hideLayout(){
        mRlFace.setVisibility(View.GONE);
        if(mBtnFace.isChecked()){
            mBtnFace.setChecked(false);
        }
        if(mBtnMore.isChecked()){
            mBtnMore.setChecked(false);
        }
    }

    /**
     * Hides only when the input method is active and some view holds focus, using that view's
     * window token.
     */
    public void hideKeyboard(Context context){
        Activity activity = (Activity) context;
        if(activity != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isActive() && activity.getCurrentFocus() != null){
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(Context context) {
        Activity activity = (Activity) context;
        if(activity != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    public OnOperationListener getOnOperationListener() {
        return listener;
    }

    /**
     * Requires initWidget to have run, since the current adapter receives the listener at once;
     * later adapters get it in changeLayout.
     */
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.listener = onOperationListener;
        faceCategroyAdapter.setOnOperationListener(onOperationListener);
    }

    public void setOnToolBoxListener(OnToolBoxListener onToolBoxListener) {
        this.onToolBoxListener = onToolBoxListener;
    }
}
