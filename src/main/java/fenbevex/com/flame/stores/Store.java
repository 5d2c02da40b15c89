package fenbevex.com.flame.stores;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.dispatcher.Dispatcher;

/**
 * Base of every store: receives each Action in onEvent and tells subscribers of a change by
 * posting its own ChangeEvent through the dispatcher.
 */
public abstract class Store {

    protected final Dispatcher dispatcher;

    protected Store(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public abstract void onEvent(Action action);

    protected abstract StoreChangeEvent changeEvent();

    public abstract void clear();

    protected void emitStoreChange() {
        dispatcher.emitChange(changeEvent());
    }

    public interface StoreChangeEvent {
    }
}
