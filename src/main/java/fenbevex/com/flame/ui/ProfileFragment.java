/*
 * Shows the full profile of the card currently held in the card store: a photo pager with a page
 * indicator, a toolbar with name and avatar, a content view, and like and dislike buttons. After
 * inflation, afterInflaterView fetches the card and user stores and binds the views. The host then
 * calls update whenever the current card changes, which rebuilds the pager adapter and refills
 * every part from that card. Every way off this screen (photo tap, left toolbar button, like,
 * dislike) goes through changeFragmentToCard with a fixed fragment key and a button type for the
 * card screen to act on.
 */
package fenbevex.com.flame.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.viewpagerindicator.PageIndicator;

import java.util.List;

import fenbevex.com.flame.R;
import fenbevex.com.flame.adapter.ProfilePhotoAdapter;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseFragment;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.model.MapStringStringModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.UserProfileSettingModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.UserOptionUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.views.CustomButton.CustomImageButtonWithLowMargin;
import fenbevex.com.flame.views.ProfileViews.ProfileContentView;
import fenbevex.com.flame.views.RoundImageView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;

/**
 * Implements the adapter's listener so that a tap on a pager photo lands in onClickProfilePhoto.
 */
public class ProfileFragment extends BaseFragment implements ProfilePhotoAdapter.ProfilePhotoAdapterListener  {

    private OnFragmentInteractionListener mListener;

    RoundImageView mToolbar_avatar;
    TextView mToolbar_uname;
    CustomImageButtonWithLowMargin mToolbar_imgbtn_left;
    CustomImageButtonWithLowMargin mToolbar_imgbtn_right;
    public ViewPager mViewPager;
    ScrollView mScrollView;

    /* card's data and view */
    CardStore cardStore;
    UserStore userStore;

    FloatingActionButton mDislikeBtn;
    FloatingActionButton mLikeBtn;

    PageIndicator indicator;

    LinearLayout layout_left_btn;
    ProfilePhotoAdapter adapter;

    ProfileContentView profileContentView;

    private String mParam1;
    private String mParam2;

    UserOptionUtil userOptionUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    protected void afterInflaterView() {
        initData();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initData() {
        cardStore = BaseApp.getAppModel().getCardStore();
        userStore = BaseApp.getAppModel().getUserStore();

    }

    private void initView() {
        mViewPager = bindView(R.id.pager);
        mScrollView = bindView(R.id.profile_scroll_view);
        layout_left_btn = bindView(R.id.layout_left_btn,true);



        mToolbar_imgbtn_left = bindView(R.id.toolbar_imgbtn_left);
        mToolbar_imgbtn_left.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                onClickProfilePhoto();
            }
        });

        mToolbar_imgbtn_right = bindView(R.id.mToolbar_imgbtn_right);
        mToolbar_imgbtn_right.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                // userOptionUtil is assigned at the end of initView, so it exists before this
                // listener can fire; update later points its reportedUser at the current card's
                // user.
                userOptionUtil.optionDialog.show();
            }
        });

        mToolbar_uname = bindView(R.id.view_date_title_tv);
        mToolbar_avatar = bindView(R.id.image1);

        mDislikeBtn = bindView(R.id.profile_dislike_btn,true);
        mLikeBtn = bindView(R.id.profile_like_btn,true);

        profileContentView = bindView(R.id.profile_content_view);

        indicator = bindView(R.id.indicator);

        initViewPager();

        userOptionUtil = new UserOptionUtil(getContext());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the empty marker interface; any other host fails at
        // attach time with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClickProfilePhoto(){
        changeFragmentToCard("BUTTON_TYPE_NULL");
    }

    /**
     * Builds the navigation request with the fixed card-from-profile key and hands it to the
     * inherited fragmentActions. The button type tells the card screen which action to apply, with
     * BUTTON_TYPE_NULL for a plain return.
     */
    private void changeFragmentToCard(String buttonType) {
        String fragmentKey = "FRAGMENT_KEY_CARD_FROM_PROFILE";

        FragmentModel fragmentModel = new FragmentModel(fragmentKey, buttonType);
        fragmentActions.changeFragment(fragmentModel);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Routes clicks by view id: the toolbar left button and layout_left_btn both go back to
        // the card, and the two floating buttons send a like or a dislike.
        switch (v.getId()) {
            case R.id.toolbar_imgbtn_left:
            case R.id.layout_left_btn:
                onClickProfilePhoto();
                break;
            case R.id.profile_dislike_btn:
                doLikeOrDisLike(false);
                break;
            case R.id.profile_like_btn:
                doLikeOrDisLike(true);
                break;
            default:

                break;
        }
    }

    /**
     * Maps the flag to a button type before leaving for the card screen, e.g. false gives
     * BUTTON_TYPE_DISLIKE.
     */
    private void doLikeOrDisLike(boolean isLike) {
        String buttonType="BUTTON_TYPE_LIKE";
        if(!isLike){
            buttonType="BUTTON_TYPE_DISLIKE";
        }
        changeFragmentToCard(buttonType);
    }


    /**
     * Refills the screen from cardStore's current card and returns true. With no current card it
     * returns false and changes nothing but the scroll position. Needs initView to have run first,
     * since it uses mScrollView and userOptionUtil.
     */
    public boolean update(){
        boolean result = false;

        // Resets the scroll so a new profile starts at the top rather than where the previous one
        // was left.
        mScrollView.scrollTo(0,0);

        UserModel userModel = cardStore.getCurrentData();
        if(userModel!=null){
            UserProfileSettingModel userProfileSettingModel = userStore.getUserProfileSettingModel();
            // A fresh adapter per update drops the previous card's photos before updatePhotos adds
            // the new ones.
            initViewPager();
            updateToolBar(userModel);
            userOptionUtil.reportedUser = userModel; // 举报的是这张卡片的用户
            updatePhotos(userModel);
            updateContent(userModel, userProfileSettingModel);
            result = true;
        }
        return result;
    }
    private void updateToolBar(UserModel userModel) {
        mToolbar_uname.setText(userModel.getUname());

        // The avatar reuses the bitmap of the current card view, scaled to a square whose side is
        // the toolbar_avatar_wh dimension in pixels.
        Bitmap bmp = cardStore.getCurrentView().getImage();
        int toolbar_avatar_wh = activity.getResources().getDimensionPixelOffset(R.dimen.toolbar_avatar_wh);
        Bitmap bmpAvatar = ImageUtil.zoomBitmap(bmp,toolbar_avatar_wh,toolbar_avatar_wh);
        mToolbar_avatar.setImageBitmap(bmpAvatar);

    }

    /**
     * Page order is the card view's bitmap first, then each entry's bigpic value in list order.
     * The list is read only when getPhotoNumber is positive and the list is non-null; a photo
     * whose add throws is logged and skipped, and the rest are still added.
     */
    private void updatePhotos(UserModel userModel) {
        Bitmap bmp = cardStore.getCurrentView().getImage();
        adapter.addItem(bmp);

        List<MapStringStringModel> photos = userModel.getPhotos();
        if(userModel.getPhotoNumber()>0&&photos!=null) {
            for (MapStringStringModel photo:
                    photos) {
                try{
                    adapter.addItem(photo.getString("bigpic"));
                }catch (Exception e){
                    LogUtil.e("ProfileFragment::update::加入照片错误:",e);
                }
            }
        }
    }

    private void updateContent(UserModel userModel, UserProfileSettingModel userProfileSettingModel) {
        // Skips the content update when the content view was not bound.
        if (profileContentView != null) {
            profileContentView.update(userModel, userProfileSettingModel);
        }
    }


    /**
     * Replaces the adapter, registers this fragment for photo taps, and reattaches the indicator
     * so its page count follows the new adapter.
     */
    private void initViewPager() {
        adapter = new ProfilePhotoAdapter(activity.getSupportFragmentManager(), activity);
        adapter.setListener(this);
        mViewPager.setAdapter(adapter);
        indicator.setViewPager(mViewPager);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
