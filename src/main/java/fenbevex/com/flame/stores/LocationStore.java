package fenbevex.com.flame.stores;

import com.baidu.location.BDLocation;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.BaiduLocationModel;

/**
 * Holds the location fixes (TYPE_RECEIVE_LOCATION) in a BaiduLocationModel, which labels each
 * one against the previous city.
 */
public class LocationStore extends BaseStore {

    private BaiduLocationModel baiduLocationModel;

    private static LocationStore instance;

    protected LocationStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    public static LocationStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new LocationStore(disp, null, appModel);
        }
        return instance;
    }

    /**
     * Null until the first fix after clear().
     */
    public BaiduLocationModel getBaiduLocationModel() {
        return baiduLocationModel;
    }

    /**
     * Starts over with an empty model, so the next fix counts as the first one (STATE_INIT).
     */
    public void init() {
        baiduLocationModel = new BaiduLocationModel();
    }

    public void clear() {
        baiduLocationModel = null;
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
            case "TYPE_RECEIVE_LOCATION":
                if (baiduLocationModel == null) {
                    init();
                }
                baiduLocationModel.onReceiveLocation((BDLocation) a.getData().get("KEY_LOCATION"));
                this.emitStoreChange();
                break;
        }
    }
}
