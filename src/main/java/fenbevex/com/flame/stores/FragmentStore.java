/*
 * Records each TYPE_CHANGE_FLAGMENT request and signals subscribers through emitStoreChange. When
 * the request's key marks a fragment switch, it also records the fragment itself. getData returns
 * the raw request and getCurrentFragment the fragment. The two can differ, since requests with
 * other keys leave currentFragment untouched.
 */
package fenbevex.com.flame.stores;

import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.FragmentModel;

/**
 * Holds the last fragment request and the fragment now shown on the main screen.
 */
public class FragmentStore extends BaseStore {

    private FragmentModel data;
    private Fragment currentFragment;

    private static FragmentStore instance;

    protected FragmentStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    /**
     * Lazily creates the shared instance; arguments given on later calls are ignored, and the
     * EventBus is always null.
     */
    public static FragmentStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new FragmentStore(disp, null, appModel);
        }
        return instance;
    }

    public FragmentModel getData() {
        return data;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void clear() {
        data = null;
        currentFragment = null;
    }

    @Override
    protected Store.StoreChangeEvent changeEvent() {
        return new ChangeEvent();
    }

    public class ChangeEvent implements Store.StoreChangeEvent {

    }

    @Override
    public void onEvent(Action a) {
        super.onEvent(a);
        switch (a.getType()) {
            case "TYPE_CHANGE_FLAGMENT":
                data = (FragmentModel) a.getData().get("KEY_FRAGMENT");
                // Only a FRAGMENT_KEY_CHANGE_FRAGMENT request moves currentFragment. A null
                // request or any other key keeps the previous fragment, yet data is still replaced
                // and the change still emitted. Calling equals on the constant also copes with a
                // null key.
                if (data != null && "FRAGMENT_KEY_CHANGE_FRAGMENT".equals(data.key)) {
                    currentFragment = (Fragment) data.value;
                }
                this.emitStoreChange();
                break;
        }
    }
}
