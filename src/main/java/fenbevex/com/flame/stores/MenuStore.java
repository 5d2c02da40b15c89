/*
 * Keeps the menu model from the latest TYPE_MENU_ACTION and signals subscribers, who read it
 * through getMenuModel. Each action replaces the previous model, and clear sets it to null.
 */
package fenbevex.com.flame.stores;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.MenuModel;

/**
 * Holds the last sliding-menu request.
 */
public class MenuStore extends BaseStore {

    private MenuModel menuModel;

    private static MenuStore instance;

    protected MenuStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    /**
     * Creates the shared instance on first call. The dispatcher and model given on later calls are
     * ignored, and the EventBus is always null.
     */
    public static MenuStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new MenuStore(disp, null, appModel);
        }
        return instance;
    }

    public MenuModel getMenuModel() {
        return menuModel;
    }

    public void clear() {
        menuModel = null;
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
            case "TYPE_MENU_ACTION":
                // A null payload passes the cast, so it clears menuModel and still emits.
                menuModel = (MenuModel) a.getData().get("KEY_MENU_ACTION");
                this.emitStoreChange();
                break;
        }
    }
}
