/*
 * Fragment that shows either a radar/search panel or the current card, plus a location-error
 * panel, switching between them through showRadar. Stores and menu actions are fetched from the
 * app model once, in the first afterInflaterView; the helper for card sliding is created in
 * onStart. Because hide and show use both, they need afterInflaterView and onStart to have run
 * first. Both run a spring that moves the current card's padding and image height between its
 * profile and card sizes, then report the end to the host activity. The host must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package fenbevex.com.flame.ui;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.MenuActions;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseFragment;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.CardSlideUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.common.StringUtil;
import fenbevex.com.flame.util.fragment.MainActivityFragmentUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;
import fenbevex.com.flame.util.spring.FlameSpringUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;
import fenbevex.com.flame.views.CustomButton.CustomImageButton;
import fenbevex.com.flame.views.RadarView;
import fenbevex.com.flame.views.RoundImageView;
import fenbevex.com.flame.views.base.BaseLinnerLayoutView;
import fenbevex.com.flame.views.cardswitch.CardItemView;

public class CardFragment extends BaseFragment {
    /**
     * Set after the first afterInflaterView, so later calls skip the store lookup, view binding
     * and initial radar setup.
     */
    boolean haveInit = false;
    /**
     * Written only by the TYPE_COMMON branch of showRadar: true while the radar panel is shown,
     * false while the card is shown.
     */
    boolean isRadarShow = false;

    /**
     * The host activity, set in onAttach and cleared in onDetach; while it is null the animation
     * end callbacks are skipped.
     */
    private OnFragmentInteractionListener mListener;

    MenuActions menuActions;
    CardStore cardStore;
    UserStore userStore;
    DateStore dateStore;

    RelativeLayout layout_card;
    RelativeLayout layout_radar;
    RadarView radarView;
    Button card_center_btn;
    Button btn_research;
    Button btn_open_setup_fragment;

    RoundImageView radar_centerImage;

    TextView text_radar_1;
    TextView text_radar_2;
    TextView tv_total_unread_msg;

    //定位出错提示视图
    RelativeLayout layout_location_error;
    TextView tv_location_error_title;
    TextView tv_location_error_content;
    TextView tv_location_error_option;
    /**
     * Created lazily in onStart and kept afterwards; hide and the show animation's end both call
     * into it, so they depend on onStart having run.
     */
    CardSlideUtil cardSlideUtil;

    RelativeLayout layout_common;

    @Override
    public View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

    @Override
    protected void afterInflaterView() {
        // Stores and menuActions must be assigned before initViews, because initViews ends by
        // reading dateStore and userStore.
        if (!haveInit) {
            AppModel appModel = BaseApp.getAppModel();
            cardStore = appModel.getCardStore();
            userStore = appModel.getUserStore();
            dateStore = appModel.getDateStore();
            menuActions = new MenuActions();

            initViews();

            haveInit = true;

            // Enters radar mode with every text empty unless showRadar already turned the radar
            // on; with an empty text1 the setup and research buttons stay hidden.
            if (!isRadarShow) {
                showRadar(true, "", "", "", "TYPE_COMMON");
                radarView.startRippleAnimation();
            }
        }
    }

    private void initViews() {
        CustomImageButton toobar_imgbtn_left = bindView(R.id.toolbar_imgbtn_left);
        toobar_imgbtn_left.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                // The menu click is ignored if menuActions is null, which keeps the listener from
                // throwing.
                if (menuActions != null) {
                    menuActions.showLeftMenu();
                }
            }
        });
        CustomImageButton toobar_imgbtn_right = bindView(R.id.toobar_imgbtn_right);
        toobar_imgbtn_right.setLisenner(new BaseLinnerLayoutView.Lisenner() {
            @Override
            public void onClick() {
                if (menuActions != null) {
                    menuActions.showRightMenu();
                }
            }
        });

        layout_card = bindView(R.id.layout_card);
        layout_radar = bindView(R.id.layout_radar);
        radarView = bindView(R.id.radar);
        // card_center_btn, btn_research and btn_open_setup_fragment are the three ids that onClick
        // handles.
        card_center_btn = bindView(R.id.card_center_btn, true);
        btn_research = bindView(R.id.btn_research, true);
        btn_open_setup_fragment = bindView(R.id.btn_open_setup_fragment, true);
        radar_centerImage = bindView(R.id.radar_centerImage, true);
        text_radar_1 = bindView(R.id.text_radar_1);
        text_radar_2 = bindView(R.id.text_radar_2);

        tv_total_unread_msg = bindView(R.id.tv_total_unread_msg);

        //定位出错提示视图
        layout_location_error = bindView(R.id.layout_location_error);
        tv_location_error_title = bindView(R.id.tv_location_error_title);
        tv_location_error_content = bindView(R.id.tv_location_error_content);
        tv_location_error_option = bindView(R.id.tv_location_error_option);

        layout_common = bindView(R.id.layout_common);

        // These refresh the badge and avatar right away, so the views must already be bound and
        // the stores already fetched.
        updateTotalUnreadMsg();
        updateAvatarAndUname();
    }

    /**
     * 模型更新时，针对未读信息量的更新
     */
    public void updateTotalUnreadMsg() {
        LogUtil.d("CardFragment", "updateTotalUnreadMsg", "dateStore.getTotalUnreadMessages()=" + dateStore.getTotalUnreadMessages());
        //未读消息数
        if (dateStore == null || 0 == dateStore.getTotalUnreadMessages()) {
            tv_total_unread_msg.setVisibility(View.GONE);

        } else {
            tv_total_unread_msg.setText(String.valueOf(dateStore.getTotalUnreadMessages()));
            tv_total_unread_msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 模型更新时，针对头像部分的更新
     */
    public void updateAvatarAndUname() {
        //头像
        if (null != userStore) {
            // The avatar is loaded into the radar's centre image for the user held in userStore.
            UserModel userModel = userStore.getUser();
            VolleyUtil.setAvatorToImageView(activity, userModel, radar_centerImage);
        }
    }

    public void changeAvatar(Uri uri) {
        // A null uri is logged and ignored, and the current avatar stays in place.
        if (uri == null) {
            LogUtil.e("CardFragment", "changeAvatar::uri为空");
            return;
        }

        ImageUtil.replaceImageURI(radar_centerImage, uri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (cardSlideUtil == null) {
            cardSlideUtil = new CardSlideUtil(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the only listener; any other context throws and stops the attach.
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
        // Animation end callbacks go through mListener, so a spring that ends after this skips
        // them.
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public interface OnFragmentInteractionListener {
        void onCardFragmentShowAnimationEnd();
        void onCardFragmentHideAnimationEnd();
    }

    public void hide() {
        // Sliding indicators are hidden and side-menu swiping is stopped before the card shrinks
        // back; BUTTON_TYPE_NULL means no like or dislike fires.
        cardSlideUtil.hideIndicatorAll();
        menuActions.stopSlideMenuToutch();
        doShowOrHideAnimation(true, "BUTTON_TYPE_NULL");
    }

    public void show(String buttonType) {
        // Resetting the card to its profile state first makes the spring start from padFrom 0 and
        // the profile image height.
        menuActions.startSlideMenuToutch();
        setCurrentCardValueToMax();
        doShowOrHideAnimation(false, buttonType);
    }

    /**
     * The spring's current value is mapped onto padding and image height. The end callbacks run
     * only when that value equals exactly 1, and only while the fragment is attached.
     */
    private void doShowOrHideAnimation(final boolean isHide, final String clickButtonType) {
        // The animation always works on the card that cardStore currently holds, and on the image
        // view inside that card.
        final CardItemView view = cardStore.getCurrentView();
        final ImageView imageView = (ImageView) view.findViewById(R.id.card_image_view);
        Resources resources = activity.getResources();
        final int cardPading = resources.getDimensionPixelSize(R.dimen.card_padding);
        final int cardImgHeight = resources.getDimensionPixelSize(R.dimen.card_image_height);
        final int profileImgHeight = resources.getDimensionPixelSize(R.dimen.profile_image_height);

        final int padFrom;
        final int padTo;
        final int imgHeightFrom;
        final int imgHeightTo;
        // Show grows the padding from 0 to card_padding and moves the image from profile height to
        // card height; hide does the reverse.
        if (!isHide) {
            padFrom = 0;
            padTo = cardPading;
            imgHeightFrom = profileImgHeight;
            imgHeightTo = cardImgHeight;
        } else {
            padFrom = cardPading;
            padTo = 0;
            imgHeightFrom = cardImgHeight;
            imgHeightTo = profileImgHeight;
        }

        FlameSpringUtil flameSpringUtil = new FlameSpringUtil(10.0, 20.0, new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float currentValue = (float)spring.getCurrentValue();
                // Casting to int drops the fraction, so each in-between pixel value is rounded
                // toward zero.
                int padding = (int)FlameSpringUtil.mapValueFromRangeToRange(currentValue, padFrom, padTo);
                int imgHeight = (int)FlameSpringUtil.mapValueFromRangeToRange(currentValue, imgHeightFrom, imgHeightTo);
                // Only the left, top and right padding change; the bottom padding stays 0.
                view.setPadding(padding, padding, padding, 0);
                setViewHeight(imageView, imgHeight);

                if (1f == currentValue && mListener != null) {
                    if (isHide) {
                        mListener.onCardFragmentHideAnimationEnd();
                    } else {
                        // On show, a real button type makes the like or dislike click happen
                        // before the host is told the animation ended; null or BUTTON_TYPE_NULL
                        // skips it.
                        if (clickButtonType != null && !"BUTTON_TYPE_NULL".equals(clickButtonType)) {
                            cardSlideUtil.clickLikeOrDisLikeButton(clickButtonType);
                        }
                        mListener.onCardFragmentShowAnimationEnd();
                    }
                }
            }
        });
        flameSpringUtil.start(1L);

    }

    /**
     * Puts the card into the exact state that the show animation starts from: no padding and the
     * profile image height.
     */
    private void setCurrentCardValueToMax() {
        CardItemView view = cardStore.getCurrentView();
        ImageView imageView = (ImageView) view.findViewById(R.id.card_image_view);
        Resources resources = activity.getResources();
        final int profileImgHeight = resources.getDimensionPixelSize(R.dimen.profile_image_height);

        view.setPadding(0, 0, 0, 0);
        setViewHeight(imageView, profileImgHeight);
    }

    private void setViewHeight(View view, int height) {
        // The view must already have layout params. Setting them again makes the view lay itself
        // out at the new height.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Any error while opening setup is ignored without logging.
            case R.id.btn_open_setup_fragment:
                try {
                    getFragmentUtil().showSetupFragment();
                }catch (Exception e) {
                    // ignored
                }
                break;
            case R.id.btn_research:
                try{
                    // Failures while starting a user search are logged and then ignored.
                    getSocketHelpUtil().emitSearchUser(getMainActivity());
                } catch (Exception e){
                    LogUtil.e("CardFragment", e);
                }
                break;
            case R.id.card_center_btn:
                // The centre button hides the card view by running the shrink animation.
                hide();
                break;
            default:
                break;
        }
    }

    private SocketHelpUtil getSocketHelpUtil() {
        return getMainActivity().getSocketHelpUtil();
    }

    private MainActivityFragmentUtil getFragmentUtil() {
        return getMainActivity().getFragmentUtil();
    }

    public void showRadar(Boolean isShow, String text1, String text2, String text3, String type) {
        // TYPE_LOCATION_ERROR fills the error panel with the three texts and leaves the radar/card
        // state and isRadarShow as they were. Any type other than the two handled here does
        // nothing.
        switch (type) {
            case "TYPE_LOCATION_ERROR":
                layout_common.setVisibility(View.GONE);
                layout_location_error.setVisibility(View.VISIBLE);
                tv_location_error_title.setText(text1);
                tv_location_error_content.setText(text2);
                tv_location_error_option.setText(text3);

                break;
            case "TYPE_COMMON":
                layout_common.setVisibility(View.VISIBLE);
                layout_location_error.setVisibility(View.GONE);

                // A null isShow counts as false, which shows the card view, clears the radar texts
                // and hides both buttons.
                if (null == isShow || !isShow) {
                    showRadarText("", "");
                    layout_radar.setVisibility(View.GONE);
                    layout_card.setVisibility(View.VISIBLE);
                    btn_open_setup_fragment.setVisibility(View.GONE);
                    btn_research.setVisibility(View.GONE);
                    isRadarShow = false;
                } else {
                    layout_radar.setVisibility(View.VISIBLE);
                    layout_card.setVisibility(View.GONE);
                    // An empty text1 hides both buttons. Otherwise the setup button shows, and the
                    // research button shows only in debug; outside debug its visibility stays as
                    // it was.
                    if(StringUtil.isEmpty(text1)){
                        btn_open_setup_fragment.setVisibility(View.GONE);
                        btn_research.setVisibility(View.GONE);
                    } else {
                        btn_open_setup_fragment.setVisibility(View.VISIBLE);
                        if (C.isDebug(getContext())) {
                            btn_research.setVisibility(View.VISIBLE);
                        }
                    }
                    isRadarShow = true;
                    showRadarText(text1, text2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each radar text view is hidden when its text is empty and otherwise shown with that text.
     */
    private void showRadarText(String text1, String text2) {
        if (StringUtil.isEmpty(text1)) {
            text_radar_1.setVisibility(View.GONE);
        } else {
            text_radar_1.setVisibility(View.VISIBLE);
            text_radar_1.setText(text1);
        }

        if (StringUtil.isEmpty(text2)) {
            text_radar_2.setVisibility(View.GONE);
        } else {
            text_radar_2.setVisibility(View.VISIBLE);
            text_radar_2.setText(text2);
        }
    }
}
