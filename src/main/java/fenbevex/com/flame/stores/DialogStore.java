/*
 * Keeps the dialog model carried by the latest TYPE_SHOW_DIALOG action and signals subscribers
 * through emitStoreChange. Subscribers then read the model with getData. One instance is created
 * lazily by get and shared, and clear empties it.
 */
package fenbevex.com.flame.stores;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.DialogModel;

/**
 * Holds the last request to open a pay dialog.
 */
public class DialogStore extends BaseStore {

    private DialogModel data;

    private static DialogStore instance;

    protected DialogStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    /**
     * Lazily creates the one instance, so the arguments given on later calls are ignored. The
     * EventBus passed on is always null.
     */
    public static DialogStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new DialogStore(disp, null, appModel);
        }
        return instance;
    }

    public DialogModel getData() {
        return data;
    }

    public void clear() {
        data = null;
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
            case "TYPE_SHOW_DIALOG":
                // A null entry still passes the cast, so data becomes null and the change is still
                // emitted.
                data = (DialogModel) a.getData().get("KEY");
                this.emitStoreChange();
                break;
        }
    }
}
