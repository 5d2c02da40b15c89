/*
 * Replaces its NavModel wholesale on each TYPE_CHANGE_NAV_STATE and emits a change.
 * TYPE_CLEAR_NAV_STATE resets it without emitting. The model starts as a fresh NavModel rather
 * than null, and clear restores that.
 */
package fenbevex.com.flame.stores;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.NavModel;

/**
 * Holds the login navigation state that NavUtil steps through.
 */
public class NavStore extends BaseStore {

    private NavModel naviModel = new NavModel();

    private static NavStore instance;

    protected NavStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    /**
     * Lazily builds the shared instance, so arguments given on later calls have no effect.
     */
    public static NavStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new NavStore(disp, null, appModel);
        }
        return instance;
    }

    public NavModel getNaviModel() {
        return naviModel;
    }

    public void clear() {
        naviModel = new NavModel();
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
            case "TYPE_CHANGE_NAV_STATE":
                // The payload is not checked, so a null entry leaves naviModel null until the next
                // change or clear. Until then getNaviModel returns null.
                naviModel = (NavModel) a.getData().get("KEY_NAV_MODE");
                this.emitStoreChange();
                break;
            case "TYPE_CLEAR_NAV_STATE":
                // Reset only: logout goes on by itself with jumpByOpenId on the fresh model.
                clear();
                break;
        }
    }
}
