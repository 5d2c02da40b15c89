/*
 * Keeps the model from the latest TYPE_RECEIVE_SOCKET_MSG action and signals subscribers. Each
 * message overwrites the previous one, so a reader that looks later sees only the newest. clear
 * sets the model to null.
 */
package fenbevex.com.flame.stores;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.SocketMsgModel;

/**
 * Holds the last SOCKET_KEY_SOCKET_MSG message from the server.
 */
public class SocketMsgStore extends BaseStore {

    private SocketMsgModel mode;

    private static SocketMsgStore instance;

    protected SocketMsgStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    /**
     * Creates the shared instance on first use, so later arguments change nothing.
     */
    public static SocketMsgStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new SocketMsgStore(disp, null, appModel);
        }
        return instance;
    }

    public SocketMsgModel getMode() {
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
            case "TYPE_RECEIVE_SOCKET_MSG":
                // A null payload passes the cast, leaving mode null while the change is still
                // emitted.
                mode = (SocketMsgModel) a.getData().get("KEY");
                this.emitStoreChange();
                break;
        }
    }
}
