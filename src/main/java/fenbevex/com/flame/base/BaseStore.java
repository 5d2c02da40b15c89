/*
 * Base for stores that receive actions through EventBus. The constructor registers the store on
 * the given bus, or on the app model's bus when none is passed, and bBusRegisted tracks that
 * state. Registration is undone by unregister, which finalize also calls.
 */
package fenbevex.com.flame.base;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.stores.Store;

/**
 * Stores：
 * 保存app状态和业务逻辑
 * 通过 EventBus 接收事件
 */
public abstract class BaseStore extends Store {
    public EventBus eventBus;

    public Boolean bBusRegisted = false;

    protected BaseStore(Dispatcher dispatcher, EventBus bus, AppModel appModel) {
        super(dispatcher);
        if (bus == null) {
            this.eventBus = appModel.getEventBus();
        } else {
            this.eventBus = bus;
        }
        this.eventBus.register(this);
        this.bBusRegisted = true;
    }

    @Override
    protected void finalize() {
        unregister();
    }

    public void unregister() {
        this.eventBus.unregister(this);
        this.bBusRegisted = false;
    }

    @Override
    public void onEvent(Action action) {
    }

}
