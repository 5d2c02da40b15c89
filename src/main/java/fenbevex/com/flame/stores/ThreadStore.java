/*
 * Holds three JSON arrays of related users, each starting empty and never null. It reacts to no
 * action here, and clear swaps in new empty arrays.
 */
package fenbevex.com.flame.stores;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;

/**
 * Holds the related-user lists (friends, users I like, followers) sent with the socket login.
 */
public class ThreadStore extends BaseStore {

    private JSONArray friendList = new JSONArray();
    private JSONArray myloveList = new JSONArray();
    private JSONArray folowerList = new JSONArray();

    private static ThreadStore instance;

    protected ThreadStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    /**
     * Lazily creates the shared instance; arguments given on later calls are ignored.
     */
    public static ThreadStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new ThreadStore(disp, null, appModel);
        }
        return instance;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it are seen by every
     * reader until clear replaces it. Arrays fetched before clear keep their old contents.
     */
    public JSONArray getFriendList() {
        return friendList;
    }

    public JSONArray getMyloveList() {
        return myloveList;
    }

    public JSONArray getFolowerList() {
        return folowerList;
    }

    public void clear() {
        friendList = new JSONArray();
        myloveList = new JSONArray();
        folowerList = new JSONArray();
    }

    @Override
    protected Store.StoreChangeEvent changeEvent() {
        return new ChangeEvent();
    }

    public class ChangeEvent implements Store.StoreChangeEvent {

    }
}
