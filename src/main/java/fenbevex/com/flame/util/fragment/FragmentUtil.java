/*
 * Tracks fragments placed into an activity's container views and switches which one is visible.
 * The current fragment is read from the app-wide FragmentStore rather than kept here. To switch,
 * showFragment first dispatches a change action through FragmentActions carrying the target. It
 * then builds one transaction that shows the target and hides every other tracked fragment. Only
 * fragments recorded in the list, through add or by a subclass, take part in switching.
 */
package fenbevex.com.flame.util.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.actions.FragmentActions;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.base.BaseFragment;
import fenbevex.com.flame.base.BaseUi;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.stores.FragmentStore;
import fenbevex.com.flame.util.common.LogUtil;

/**
 * ================================================
 * <p>
 * 管理fragment
 * ================================================
 */
public class FragmentUtil {

    /**
     * getClass() gives the runtime class, so a subclass instance logs under the subclass name.
     */
    private final String TAG = this.getClass().getSimpleName();


    /**
     * showFragment toggles only fragments held here; subclasses may append restored fragments
     * directly.
     */
    List<BaseFragment> fragments = new ArrayList<>();

    BaseUi          activity;
    FragmentStore   fragmentStore;
    FragmentActions fragmentActions;

    public FragmentUtil(BaseUi activity) {

        this.activity = activity;

        fragmentStore = BaseApp.getAppModel().getFragmentStore();
        fragmentActions = new FragmentActions();
    }

    public void add(BaseFragment fragment, int fragmentResoulseId) {

        // A missing container view means the fragment is neither tracked nor added.
        if (activity.findViewById(fragmentResoulseId)==null){

            LogUtil.e(TAG, "没找到fragmentResoulseId");
            return;
        }

        fragments.add(fragment);



                 FragmentTransaction transaction = activity.getSupportFragmentManager()
                                                    .beginTransaction();

                  // The tag is the fragment's class name, which lets a subclass look the fragment
                  // up again after a restore.
                  transaction.add(fragmentResoulseId,
                                  fragment,
                                  fragment.getClass().getName()).commit();
    }

    public Fragment getCurrentFragment(){

        return fragmentStore.getCurrentFragment();
    }

    public void showFragment(Fragment fragment) {

        // Reference comparison: asking for the current fragment does nothing, and no action is
        // dispatched.
        if (getCurrentFragment() != fragment) {

            String key = "FRAGMENT_KEY_CHANGE_FRAGMENT";

            FragmentModel fragmentModel = new FragmentModel(key, fragment);

            // The action is dispatched before the transaction, so it still goes out if the
            // transaction later throws.
            fragmentActions.changeFragment(fragmentModel);

            try {
                FragmentTransaction  transaction = activity.getSupportFragmentManager()
                                                   .beginTransaction();

                // Example: with tracked A, B and C and target B, the transaction hides A and C and
                // shows B; a target not in the list is never shown.
                for (BaseFragment addedFragment : fragments) {

                    if (addedFragment == fragment) {

                        transaction.show(addedFragment);

                    } else {

                        transaction.hide(addedFragment);
                    }
                }

                // Unlike commit(), this does not throw when the activity's state has already been
                // saved.
                transaction.commitAllowingStateLoss();


            }catch (Exception ex){

                LogUtil.e(ex);
            }
        }
    }
}
