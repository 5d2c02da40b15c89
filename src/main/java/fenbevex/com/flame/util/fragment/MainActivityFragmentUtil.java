/*
 * Creates, restores and switches the main screen's eight fragments, each in its own container
 * view. On a fresh start it creates and adds them, then shows the card fragment; after a restore
 * it finds them again by tag. Its showFragment override hides loading and sets sliding-menu touch
 * before delegating to the base switch. String keys from FragmentStore updates select the screen
 * changes. Radar state in the card fragment follows the card store's size, init and searching
 * flags.
 */
package fenbevex.com.flame.util.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import fenbevex.com.flame.R;
import fenbevex.com.flame.actions.SearchUserActions;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseFragment;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.ui.CardFragment;
import fenbevex.com.flame.ui.EditFragment;
import fenbevex.com.flame.ui.HelpFragment;
import fenbevex.com.flame.ui.HelpItemFragment;
import fenbevex.com.flame.ui.MainActivity;
import fenbevex.com.flame.ui.ProfileFragment;
import fenbevex.com.flame.ui.SetupFragment;
import fenbevex.com.flame.ui.ShareFragment;
import fenbevex.com.flame.ui.WalletFragment;
import fenbevex.com.flame.util.common.LoadingUtil;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.menu.MenuUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.util.socket.SocketHelpUtil;

public class MainActivityFragmentUtil extends FragmentUtil {

    private final String TAG = "MainActivityFragmentUtil";

    /**
     * A fragment not found after a restore stays null here, and the methods below that dereference
     * it then throw.
     */
    CardFragment    cardFragment;
    ProfileFragment profileFragment;
    SetupFragment   setupFragment;
    HelpFragment    helpFragment;
    HelpItemFragment helpItemFragment;
    EditFragment    editFragment;
    ShareFragment   shareFragment;
    WalletFragment  walletFragment;

    CardStore cardStore;
    UserStore userStore;

    public MainActivityFragmentUtil(BaseUi activity, Bundle savedInstanceState) {

        super(activity);

        cardStore = BaseApp.getAppModel().getCardStore();
        userStore = BaseApp.getAppModel().getUserStore();

        // After a restore the manager already holds the fragments, so they are only found again.
        if (savedInstanceState == null) {

            addFragments();

            // Going through the override also sets the sliding menu's touch state for the card
            // fragment.
            showFragment(cardFragment);
        } else {

            findFragments();
        }

    }

    private void findFragments() {

        cardFragment = find(CardFragment.class);
        profileFragment = find(ProfileFragment.class);
        setupFragment = find(SetupFragment.class);
        helpFragment = find(HelpFragment.class);
        helpItemFragment = find(HelpItemFragment.class);
        editFragment = find(EditFragment.class);
        shareFragment = find(ShareFragment.class);
        walletFragment = find(WalletFragment.class);
    }

    // add() tags each fragment with its class name.
    private <T extends BaseFragment> T find(Class<T> fragmentClass) {

        // findFragmentByTag returns null when no fragment carries the tag, and Class.cast(null)
        // yields null, so only found fragments are tracked.
        T fragment = fragmentClass.cast(activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getName()));
        if (fragment != null) {
            fragments.add(fragment);
        }
        return fragment;
    }

    /**
     * Each container id must exist in the activity layout. Otherwise add logs and skips it,
     * leaving the field set to a fragment that is never attached or tracked.
     */
    private void addFragments() {

        cardFragment = new CardFragment();
        add(cardFragment, R.id.fragment_container);

        profileFragment = new ProfileFragment();
        add(profileFragment, R.id.fragment_profile_container);

        setupFragment = new SetupFragment();
        add(setupFragment, R.id.fragment_setup_container);

        helpFragment = new HelpFragment();
        add(helpFragment, R.id.fragment_help_container);

        helpItemFragment = new HelpItemFragment();
        add(helpItemFragment, R.id.fragment_help_item_container);

        editFragment = new EditFragment();
        add(editFragment, R.id.fragment_edit_container);

        shareFragment = new ShareFragment();
        add(shareFragment, R.id.fragment_share_container);

        walletFragment = new WalletFragment();
        add(walletFragment, R.id.fragment_wallet_container);
    }

    public void onFragmentStoreUpdate() {


        // A null model or an unmatched key leaves the screen unchanged.
        FragmentModel  fm = fragmentStore.getData();

        if ( fm  != null) {

            switch (fm.key) {

                case "FRAGMENT_KEY_PROFILE":

                    // This case only hides the card fragment; the profile fragment is shown by
                    // onCardFragmentHideAnimationEnd.
                    getCardFragment().hide();

                    break;

                case "FRAGMENT_KEY_CARD_FROM_PROFILE":

                    showCardFragment();

                    // The default is written back into the shared model. A non-String value makes
                    // the cast below throw ClassCastException.
                    if ( fm.value == null) {

                        fm.value = "BUTTON_TYPE_NULL";
                    }

                    getCardFragment().show(( String )  fm.value);

                    break;

                case "FRAGMENT_KEY_CARD_FROM_MENU":

                    // A new search is started only when the search conditions changed: cards are
                    // cleared first, then the socket request is sent.
                    if (SessionUtil.isSearchConditionChange()) {

                        getSearchUserActions().clearCard();

                        getSocketHelpUtil().emitSearchUser(getMainActivity());
                    }

                    showLeftMenu();
                    showCardFragment();

                    break;

                case "FRAGMENT_KEY_HELP_ITEM":

                    // The model's value must be an Integer index, or the cast in
                    // showHelpItemFragment throws.
                    showHelpItemFragment(fm);

                    break;

                case "FRAGMENT_KEY_HELP":
                    showHelpFragment();
                    break;
            }
        }
    }

    public boolean onBackPressed() {

        boolean isExit = false;

        // Example: help item current goes to help, profile goes to card, and each returns false;
        // card current or no current fragment returns true.
        if (this.getCurrentFragment() != null && this.getCurrentFragment() != cardFragment) {

            if (getCurrentFragment() == helpItemFragment){

                showFragment(helpFragment);

            }else {
                showFragment(cardFragment);
            }

        } else {

            isExit = true;
        }

        return isExit;
    }

    public void showRadar(boolean isShow,
                          String title,
                          String subTitle) {

        // Empty button text and "TYPE_COMMON" are supplied as defaults.
        showRadar(isShow,title,subTitle,"","TYPE_COMMON");
    }

    public void showRadar(boolean isShow,
                          String title,
                          String subTitle,
                          String buttonText,
                          String type) {

        // Any failure, including a null card fragment, is logged and swallowed.
        try {

            getCardFragment().showRadar(isShow, title, subTitle,buttonText,type);

        } catch (Exception e) {
            LogUtil.e(TAG + "::showRadar", e);
        }
    }

    public void showRadarOrNot() {

        // Example: size 0, initialised and not searching shows the no-matching texts. Size 0 while
        // still searching or not yet initialised shows the radar with empty titles.
        if (cardStore.getDataSize() > 0) {

            showRadar(false, "", "");

        } else {

            if (CardStore.getHaveInit() && !cardStore.isSearching())
                showRadarNoMatching();
            else
                showRadar(true, "", "");
        }
    }

    public void showRadarNoMatching() {
                    showRadar(true, activity.getResources().getString(R.string.no_new_matching),
                                            activity.getResources().getString(R.string.expand_search_scope));
    }

    public void showLeftMenu() {

        getSlidingMenuUtil().showLeftMenu();
    }

    public void onCardFragmentHideAnimationEnd() {

        profileFragment.update();

        showFragment(profileFragment);
    }

    public CardFragment getCardFragment() {
        return cardFragment;
    }

    public EditFragment getEditFragment() {
        return editFragment;
    }

    //显示fragment
    @Override
    public void showFragment(Fragment fragment) {


        // The same reference check as the base keeps loading and menu state untouched when nothing
        // would change.
        if (this.getCurrentFragment() != fragment) {



         if (getMainActivity() != null) {

              LoadingUtil.hideLoading(getMainActivity());
         }

            // Only the card fragment allows sliding-menu touch; any other target closes the menu
            // to its content and disables touch.
            if (fragment != cardFragment) {

                getSlidingMenuUtil().stopToutch();

                getSlidingMenuUtil().showContent();

            } else {

                getSlidingMenuUtil().startToutch();
            }

            super.showFragment(fragment);
        }
    }

    public void showFragment() {

        // Falls back to the card fragment when the store holds no current fragment.
        if (fragmentStore.getCurrentFragment() == null) {
            showFragment(cardFragment);
        } else {
            showFragment(fragmentStore.getCurrentFragment());
        }
    }

    public void showCardFragment() {

        showFragment(cardFragment);
    }

    public void showSetupFragment() {
        // Each show method calls init before switching, so the fragment is refreshed first.
        setupFragment.init();
        showFragment(setupFragment);
    }

    public void showHelpFragment() {
        helpFragment.init();
        showFragment(helpFragment);
    }

    public void showHelpItemFragment(FragmentModel fragmentModel) {
        helpItemFragment.init((Integer) fragmentModel.value);
        showFragment(helpItemFragment);
    }

    public void showEditFragment() {

        // Edit and wallet are initialised with false here, whereas onUserInfoChange passes true.
        editFragment.init(userStore, false);

        showFragment(editFragment);
    }

    public void showWalletFragment() {

        walletFragment.init(userStore, false);

        showFragment(walletFragment);
    }


    public void onUserInfoChange() {

        // Both fragments are reinitialised whether or not either is visible.
        editFragment.init(userStore, true);

        walletFragment.init(userStore, true);
    }


    //get utils
    //------------------------------------------------------------------------------
    private MainActivity getMainActivity() {

        // The activity must be a MainActivity, or this cast and every helper below throw
        // ClassCastException.
        return (MainActivity) activity;
    }

    private MenuUtil getSlidingMenuUtil() {

        return getMainActivity().getSlidingMenuUtil();
    }

    private SocketHelpUtil getSocketHelpUtil() {

        return getMainActivity().getSocketHelpUtil();
    }

    private SearchUserActions getSearchUserActions() {

        return getMainActivity().getSearchUserActions();
    }

    public void updateTotalUnreadMsg() {

        // Posting to the UI thread lets callers on other threads use this; runOnUiThread runs
        // immediately when already on the UI thread.
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                cardFragment.updateTotalUnreadMsg();
            }
        });
    }
}
