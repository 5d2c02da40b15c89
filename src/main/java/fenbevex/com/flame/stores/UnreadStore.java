/*
 * Holds no state and overrides no onEvent, so it adds only its ChangeEvent type to what its base
 * class does.
 */
package fenbevex.com.flame.stores;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;

/**
 * Registered with the other stores; the unread counts themselves are kept by DateStore.
 */
public class UnreadStore extends BaseStore {

    private static UnreadStore instance;

    protected UnreadStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    /**
     * Lazily creates the shared instance; later arguments are ignored.
     */
    public static UnreadStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new UnreadStore(disp, null, appModel);
        }
        return instance;
    }

    /**
     * Nothing to reset, since the store holds no fields of its own.
     */
    public void clear() {
    }

    @Override
    protected Store.StoreChangeEvent changeEvent() {
        return new ChangeEvent();
    }

    public class ChangeEvent implements Store.StoreChangeEvent {

    }
}
