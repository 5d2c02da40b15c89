/*
 * Routes actions through one shared EventBus. get builds the singleton and fixes the static bus
 * from the caller or the AppModel. dispatch checks the type and the key/value arguments, packs
 * them into an Action and posts it, and emitChange posts store change events. Both go through
 * post, which raises the dispatching flag around the bus call, so a dispatch made while another
 * post is still running is refused and logged.
 */
package fenbevex.com.flame.dispatcher;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.stores.Store;
import fenbevex.com.flame.util.common.LogUtil;

/**
 * 只管理发放Action
 */
public class Dispatcher {
    private final String TAG = getClass().getSimpleName();
    private static Dispatcher instance = null;
    protected AtomicBoolean mIsDispatching = new AtomicBoolean(false);
    protected String mCurrentActionType = null;
    /**
     * Static, so every instance shares it; each new instance built by get overwrites it.
     */
    public static EventBus eventBus;

    protected Dispatcher() {

    }

    public boolean isDispatching(){
        return this.mIsDispatching.get();
    }

    public static Dispatcher get(AppModel appModel) {
        return get(appModel, null, false);
    }

    public static Dispatcher get(AppModel appModel, EventBus eventBus, boolean inTest) {
        // Passing inTest as true always builds a new instance and replaces the static bus, even when
        // a dispatcher already exists.
        if (inTest || instance == null) {
            // With no bus supplied, appModel must be non-null and supplies its own bus.
            if (eventBus == null) {
                Dispatcher.eventBus = appModel.getEventBus();
            } else {
                Dispatcher.eventBus = eventBus;
            }
            instance = new Dispatcher();
        }
        return instance;
    }

    public void emitChange(Store.StoreChangeEvent storeChangeEvent) {
        post(storeChangeEvent);
    }

    /**
     * @param actionType 只管分发actionType和actionDatas
     * @param actionDatas Key、Value形式的数据
     */
    public boolean dispatch(String actionType, Object... actionDatas) {
        boolean result = false;
        if (isEmpty(actionType)) {
            LogUtil.e(TAG + "::dispatch", "actionType必须非空");
        } else if (actionDatas.length % 2 != 0){
            LogUtil.e(TAG + "::dispatch", "数据必须是正确的键值对格式");
        } else if (isDispatching()) {
            LogUtil.e(TAG + "::dispatch", " 正在派发动作 ('" + mCurrentActionType + "') 期间,不能派发动作 ('" + actionType + "')");
        } else {
            Action.Builder builder = Action.type(actionType);
            for(int i=0; i<actionDatas.length;){
                // Each even position must hold a String key, or the cast throws
                // ClassCastException.
                String key = (String)actionDatas[i++];
                Object value = actionDatas[i++];
                builder.bundle(key, value);
            }
            // Kept only so the refusal message above can name the action being posted.
            mCurrentActionType = actionType;
            post(builder.build());
            result = true;
        }
        return result;
    }

    private boolean isEmpty(String actionType) {
        return actionType == null || actionType.isEmpty();
    }

    private void post(Object event) {
        mIsDispatching.set(true);
        eventBus.post(event);
        mIsDispatching.set(false);
    }
}
