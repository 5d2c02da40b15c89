/*
 * Supplies the user cards for the swipe panel. It gathers users from two searches into one
 * synchronized list: a socket search whose users are marked online, and a server search whose
 * users are marked offline. It then copies that list into the card views. onEvent routes
 * dispatched actions to handlers that parse JSON into UserModel through addUserToCard and then
 * call updateViews. Listeners are notified with emitStoreChange and can read actionType and
 * netResponseModeKey to see what changed. Online uids are remembered so a later server result for
 * the same user is dropped. A single shared instance is handed out by get.
 */
package fenbevex.com.flame.stores;

import android.util.SparseArray;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.ServerSearchResultModel;
import fenbevex.com.flame.model.SocketSearchResultModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.util.common.LogUtil;
import fenbevex.com.flame.util.json.UserJsonParseUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;
import fenbevex.com.flame.views.cardswitch.CardItemView;
import fenbevex.com.flame.views.cardswitch.CardSlidePanelData;

public class CardStore extends BaseStore {

    /**
     * Synchronized so single adds and reads are guarded; updateViews also locks it for the whole
     * fill loop, as iterating a synchronized list needs the caller to hold its lock.
     */
    private List<UserModel> dataList=Collections.synchronizedList(new ArrayList<UserModel>());
    private List<CardItemView> viewList=new ArrayList<>();
    private List<View> releasedViewList = new ArrayList<>();
    private CardSlidePanelData cardSlidePanelData =new CardSlidePanelData();
    private SocketSearchResultModel socketSearchResultModel;//当前的查询结果
    private boolean isSearching = false;
    /**
     * 用于判断是否SocketSearch是否给的数据够了
     */
    public boolean isSocketSearchEnouth = false;

    /**
     * Holds the key of the last network response received, even one no case below matches; clear
     * resets it to an empty string.
     */
    String netResponseModeKey = "";
    String actionType ;

    /**
     * 用于：判断是否需要把online message塞进去
     */
    SparseArray<Long> haveReceivedOnlineUids= new SparseArray<>();

    /**
     * Shared instance returned by get; viewLock and haveInit are static, so they outlive a
     * replaced instance.
     */
    private static CardStore instance;
    private static final Object viewLock=new Object();
    private static AtomicBoolean haveInit=new AtomicBoolean(false);

    protected CardStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher,eventBus, appModel);
        // userStore is read once here; addUserToCard uses it to leave out the logged-in user.
        this.userStore=appModel.getUserStore();
    }

    public String getNetResponseModeKey() {
        return netResponseModeKey;
    }

    public String getActionType() {
        return actionType;
    }

    UserStore userStore;

    //---------- getter and setter ----------

    public List<UserModel> getDataList() {
        return dataList;
    }

    public SocketSearchResultModel getSocketSearchResultModel() {
        return socketSearchResultModel;
    }

    public boolean isSearching() {
        return isSearching;
    }

    public void setIsSearching(boolean isSearching) {
        this.isSearching = isSearching;
    }

    public List<CardItemView> getViewList() {
        return viewList;
    }

    public List<View> getReleasedViewList() {
        return releasedViewList;
    }

    public CardSlidePanelData getCardSlidePanelData() {
        return cardSlidePanelData;
    }

    public static Object getViewLock() {
        return viewLock;
    }

    public static boolean getHaveInit() {
        return haveInit.get();
    }

    public static void setHaveInit(boolean haveInit) {
        CardStore.haveInit.set(haveInit);
    }

    public int getDataSize() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Resets the whole store, including the static haveInit flag and the search page counter in
     * NetRequestUtil, but keeps the same dataList object, so a list obtained from getDataList
     * still reflects later changes.
     */
    public void clear() {
        dataList.clear();
        haveInit.set(false);
        viewList=new ArrayList<>();
        releasedViewList = new ArrayList<>();
        cardSlidePanelData =new CardSlidePanelData();
        socketSearchResultModel = null;
        isSearching = false;
        isSocketSearchEnouth = false;
        netResponseModeKey = "";
        actionType = null;
        haveReceivedOnlineUids.clear();
        NetRequestUtil.searchUserPage = 0;
    }

    /**
     * Unlike clear, this only empties the data and the page counter. updateViews then sees zero
     * items and skips its loop, so the views keep their previous content.
     */
    private void clearDataList(){
        dataList.clear();
        NetRequestUtil.searchUserPage = 0;
        updateViews();
    }

    /**
     * Indexes dataList by the panel's showing position; returns null only for an empty list and
     * throws when the position is past the end.
     */
    public UserModel getCurrentData(){
        UserModel model = null;
        if (dataList != null && dataList.size()>0){
            model = dataList.get(cardSlidePanelData.getIsShowing());
        }

        return model;
    }

    public void updateViews() {
        // Locks dataList, then viewLock. Any other code holding both locks must take them in this same
        // order, or the two can deadlock.
        synchronized (dataList) {
            synchronized (viewLock) {
                int size = getDataSize();
                if (size > 0) {
                    int num=viewList.size();
                    // Fills the smaller of the view count and the item count, in order: with 3
                    // views and 2 users, views 0 and 1 get users 0 and 1 and view 2 is left as it
                    // was.
                    for (int i = 0; i < num && i <= size-1; i++) {
                        CardItemView v = viewList.get(i);
                        v.setVisibility(View.VISIBLE);
                        v.fillData(dataList.get(i));
                    }
                    // Cleared only when there was data, so an empty list leaves the request flag
                    // as it was.
                    cardSlidePanelData.isRequestNewDataing = false;
                }
            }
        }
    }

    /**
     * The disp argument is ignored; the app model's dispatcher is passed on instead.
     */
    public static CardStore get(Dispatcher disp, AppModel appModel ) {
        return get( appModel.getDispatcher(),false, appModel);
    }

    /**
     * Passes a null EventBus to the constructor; newInstance true replaces the shared instance
     * even when one exists.
     */
    public static CardStore get(Dispatcher disp, boolean newInstance, AppModel appModel ) {
        if (newInstance || instance == null ) {
            instance = new CardStore(disp,null, appModel);
        }
        return instance;
    }

    /**
     * Same index as getCurrentData but into viewList, so it throws when the showing position has
     * no view.
     */
    public CardItemView getCurrentView(){
        return viewList.get(cardSlidePanelData.getIsShowing());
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

        // Recorded before the switch, so actionType reflects every action received, including ones
        // this store ignores.
        actionType = a.getType();
        switch (actionType) {
            // isSearching is cleared before parsing, and the change is emitted even when the
            // result was null or empty.
            case "TYPE_RECEIVE_SEARCH_USERS":
                setIsSearching(false);
                SocketSearchResultModel socketSearchResultModel = (SocketSearchResultModel) a.getData().get("KEY_RECEIVE_SEARCH_USER");
                onReceiveSocketSearch(socketSearchResultModel);
                this.emitStoreChange();
                break;
            case "TYPE_RECEIVE_RESPONSE":
                NetResponseMode mode = (NetResponseMode) a.getData().get("KEY_RESPONSE");
                receiveResponse(mode);
                break;
            case "TYPE_CLEARE_CARD":
                // haveInit is set to true after clearing, the opposite of what clear() does.
                clearDataList();
                this.emitStoreChange();
                haveInit.set(true);
                break;
        }
    }

    private void receiveResponse(NetResponseMode mode){
        if (mode != null ) {
            netResponseModeKey = mode.key;
            switch (mode.key) {
                // Only the search response is handled; isSearching is cleared before
                // emitStoreChange so listeners see the finished state.
                case "KEY_DO_SEARCH":
                    onReceivePhpSearch(mode);
                    this.setIsSearching(false);
                    this.emitStoreChange();
                    break;
            }
        }
    }

    private void onReceiveSocketSearch(SocketSearchResultModel socketSearchResultModel){
        // A result without returnData or searchRes is ignored and does not replace the stored
        // model. Items from getSearchData are added as online users, and the views are refreshed
        // only when there was at least one item.
        if (socketSearchResultModel!=null && socketSearchResultModel.getReturnData()!=null
                && socketSearchResultModel.getSearchRes()!=null) {
            this.socketSearchResultModel = socketSearchResultModel;
            JSONArray searchDatas = socketSearchResultModel.getSearchData();
            if (searchDatas!=null&&searchDatas.length()>0){
                for (int i=0;i<searchDatas.length();i++){
                    try {
                        JSONObject d =(JSONObject)searchDatas.get(i);
                        addUserToCard(d, true);
                    } catch (JSONException e) {
                        LogUtil.e("CardStore", e);
                    }
                }
                //提醒更新数据
                this.updateViews();
            }
        }
    }

    private void onReceivePhpSearch(NetResponseMode mode){
        JSONObject response = mode.getResponse();
        if (response != null){
            ServerSearchResultModel serverSearchResultModel = new ServerSearchResultModel(response);
            // Only status 1 with non-null data is accepted; any other response leaves the list
            // unchanged. Users from this source are added as offline.
            if (serverSearchResultModel.status==1 && serverSearchResultModel.data!=null) {
                JSONArray searchList = serverSearchResultModel.getSearchList();
                if (searchList != null && searchList.length() > 0) {
                    //循环添加User
                    for (int i = 0; i < searchList.length(); i++) {
                        try {
                            JSONObject d = searchList.getJSONObject(i);
                            addUserToCard(d, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //提醒更新数据
                    this.updateViews();
                }
            }
        }
    }

    /**
     * The parsed user must have a non-null uid: it is compared with the own uid, and its intValue
     * is the key in haveReceivedOnlineUids.
     */
    private void addUserToCard(JSONObject d,boolean isOnline) {
        UserJsonParseUtil userJsonParseUtil = new UserJsonParseUtil(d);
        UserModel userModel = userJsonParseUtil.getUser();
        userModel.setIsOnline(isOnline);
        if (userStore!=null && userStore.getUser()!=null) {
            Long uid = userStore.getUser().getUid();
            //如果是自己，不必显示在自己的滑动卡片中
            if (uid.equals(userModel.getUid())) {
                return;
            }
        }

        // Online users are recorded and always added, even if already listed. Offline users are
        // dropped when their uid was seen online. For example, after a socket result with uid 42,
        // a server result with uid 42 is skipped, so the filter only works when socket results
        // come first. The map survives clearDataList and is emptied only by clear or
        // clearHaveReceivedOnlineUids.
        if (isOnline){
            haveReceivedOnlineUids.put(userModel.getUid().intValue(), userModel.getUid());
        }else{
            //如果已经有了，就不塞进去了
            if (haveReceivedOnlineUids.get(userModel.getUid().intValue())!=null){
                return;
            }
        }
        dataList.add(userModel);
    }

    public void clearHaveReceivedOnlineUids(){
        haveReceivedOnlineUids.clear();
    }

}
