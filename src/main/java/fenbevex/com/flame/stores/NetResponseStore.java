/*
 * Keeps only the latest TYPE_RECEIVE_RESPONSE payload and signals subscribers after each one.
 * Every response overwrites the last, so a reader that looks at the mode later sees only the
 * newest response, whatever its key.
 */
package fenbevex.com.flame.stores;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.NetResponseMode;

/**
 * Holds the last HTTP response; screens pick theirs by its key.
 */
public class NetResponseStore extends BaseStore {

    private NetResponseMode mode;

    private static NetResponseStore instance;

    protected NetResponseStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    /**
     * Lazily creates the shared instance; the EventBus is always null and later arguments are
     * ignored.
     */
    public static NetResponseStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new NetResponseStore(disp, null, appModel);
        }
        return instance;
    }

    public NetResponseMode getMode() {
        return mode;
    }

    public void clear() {
        mode = null;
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
            case "TYPE_RECEIVE_RESPONSE":
                // There is no null check, so a null payload sets mode to null and the change is
                // still emitted.
                mode = (NetResponseMode) a.getData().get("KEY_RESPONSE");
                this.emitStoreChange();
                break;
        }
    }
}
