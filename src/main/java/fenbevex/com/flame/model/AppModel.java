/*
 * Builds and caches the app's shared services: network helpers, the event bus, dispatcher and
 * action creator, the stores, database, preferences, Tencent, navigation, image, push and Weixin
 * helpers. Each getter creates its object on first call and returns the cached one afterwards,
 * pulling in its dependencies through other getters first, so the getters can be called in any
 * order. init stores the BaseApp and then runs the init groups, which just call these getters to
 * create everything eagerly. get keeps one process-wide AppModel.
 */
package fenbevex.com.flame.model;

import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import fenbevex.com.flame.actions.ActionsCreator;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.stores.CardStore;
import fenbevex.com.flame.stores.DateStore;
import fenbevex.com.flame.stores.DialogStore;
import fenbevex.com.flame.stores.FragmentStore;
import fenbevex.com.flame.stores.LocationStore;
import fenbevex.com.flame.stores.MenuStore;
import fenbevex.com.flame.stores.MessageStore;
import fenbevex.com.flame.stores.NavStore;
import fenbevex.com.flame.stores.NetResponseStore;
import fenbevex.com.flame.stores.SocketMsgStore;
import fenbevex.com.flame.stores.ThreadStore;
import fenbevex.com.flame.stores.UnreadStore;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.util.TencentUtil;
import fenbevex.com.flame.util.db.DbUtil;
import fenbevex.com.flame.util.db.UserTableUtil;
import fenbevex.com.flame.util.image.ImageLoaderUtil;
import fenbevex.com.flame.util.image.ImageUtil;
import fenbevex.com.flame.util.nav.NavUtil;
import fenbevex.com.flame.util.pay.weixin.WeixinPayUtil;
import fenbevex.com.flame.util.pay.weixin.WeixinSendUtil;
import fenbevex.com.flame.util.push.PushUtil;
import fenbevex.com.flame.util.sharedPreferences.CookieUtil;
import fenbevex.com.flame.util.sharedPreferences.SessionUtil;
import fenbevex.com.flame.util.volley.NetRequestUtil;
import fenbevex.com.flame.util.volley.NetResponseUtil;
import fenbevex.com.flame.util.volley.VolleyUtil;

public class AppModel {
    /**
     * Set once by get; later calls ignore their bInTest argument.
     */
    static AppModel instance = null;
    /**
     * Must be set by init before any getter that passes app to a helper, or that helper is built
     * with null.
     */
    BaseApp app = null;

    /**
     * Forwarded to NavUtil and NetResponseUtil when they are first built.
     */
    Boolean bInTest = false;

    EventBus eventBus = null;

    Dispatcher dispatcher = null;

    ActionsCreator actionsCreator = null;

    SessionUtil sessionUtil = null;

    CookieUtil cookieUtil = null;

    DbUtil dbUtil = null;

    VolleyUtil volleyUtil = null;

    NetRequestUtil netRequestUtil = null;

    NavUtil navUtil = null;

    NetResponseUtil netResponseUtil = null;

    Tencent tencent = null;

    TencentUtil tencentUtil = null;

    UserTableUtil userTableUtil = null;

    ImageUtil imageUtil = null;

    PushUtil pushUtil = null;

    ImageLoaderUtil imageLoaderUtil = null;

    WeixinPayUtil weixinPayUtil = null;

    WeixinSendUtil weixinSendUtil = null;

    /**
     * The public no-argument constructor leaves bInTest false and does not register the singleton;
     * only get sets instance.
     */
    public AppModel() {

    }

    /**
     * Used by get; it runs the plain constructor first, then records the test flag.
     */
    protected AppModel(Boolean bInTest) {
        this();
        this.bInTest = bInTest;
    }

    /**
     * Example: get(true) then get(false) returns the same instance with bInTest still true.
     */
    public static AppModel get(Boolean bInTest) {
        if (instance == null) {
            instance = new AppModel(bInTest);
        }
        return instance;
    }

    public void init(BaseApp app) {
        // Assigned first because the init groups below build helpers from it. Calling init again
        // keeps every helper already cached; only app changes.
        this.app = app;
        initNet();
        // Also creates every store through initStores, each handed the dispatcher and this model.
        initFlux();
        initDataBase();
        initSharedPreferences();
        initTencent();
        initNav();
        initOther();
    }

    public void initSharedPreferences() {
        sessionUtil = getSessionUtil();
        cookieUtil = getCookieUtil();
    }

    public void initNav() {
        // Both helpers here take this model and bInTest.
        this.navUtil = getNavUtil();
        this.netResponseUtil = getNetResponseUtil();
    }

    public void initTencent() {
        this.tencent = getTencent();
        this.tencentUtil = getTencentUtil();
    }

    public void initNet() {
        this.volleyUtil = getVolleyUtil();
        // Volley comes before the request helper, though getNetRequestUtil would create it anyway.
        this.netRequestUtil = getNetRequestUtil();
    }

    public void initFlux() {
        this.eventBus = getEventBus();
        this.dispatcher = getDispatcher();
        this.actionsCreator = getActionsCreator();
        initStores();
    }

    /**
     * Protected so a subclass can build a different set of stores; clearStores assumes all
     * thirteen fields set here are non-null.
     */
    protected void initStores() {
        this.navStore = getNavStore();
        this.netResponseStore = getNetResponseStore();
        this.socketMsgStore = getSocketMsgStore();
        this.cardStore = getCardStore();
        this.fragmentStore = getFragmentStore();
        this.threadStore = getThreadStore();
        this.messageStore = getMessageStore();
        this.userStore = getUserStore();
        this.unreadStore = getUnreadStore();
        this.locationStore = getLocationStore();
        this.menuStore = getMenuStore();
        this.dateStore = getDateStore();
        this.dialogStore = getDialogStore();
    }

    /**
     * Precondition: initStores has run, since each store field is dereferenced without a null
     * check.
     */
    public void clearStores() {
        navStore.clear();
        netResponseStore.clear();
        socketMsgStore.clear();
        cardStore.clear();
        fragmentStore.clear();
        threadStore.clear();
        messageStore.clear();
        userStore.clear();
        unreadStore.clear();
        locationStore.clear();
        menuStore.clear();
        dateStore.clear();
        dialogStore.clear();
    }

    public void initDataBase() {
        this.dbUtil = getDbUtil();
        this.userTableUtil = getUserTableUtil();
    }

    /**
     * Private, so image, push and Weixin helpers are created eagerly only through init; their
     * getters still create them on demand.
     */
    private void initOther() {
        imageUtil = getImageUtil();
        pushUtil = getPushUtil();
        imageLoaderUtil = getImageLoaderUtil();
        weixinPayUtil = getWeixinPayUtil();
        weixinSendUtil = getWeixinSendUtil();
    }

    public BaseApp getApp() {
        return app;
    }

    public EventBus getEventBus() {
        if (eventBus == null) {
            eventBus = EventBus.builder().logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false).build();
        }
        return eventBus;
    }

    public Dispatcher getDispatcher() {
        if (dispatcher == null) {
            // Dispatcher.get pulls the bus from this model only when no Dispatcher singleton
            // exists yet; otherwise the existing dispatcher and its bus are returned.
            dispatcher = Dispatcher.get(this);
        }
        return dispatcher;
    }

    public ActionsCreator getActionsCreator() {
        // Ensures the dispatcher exists before the action creator is built around it; reassigning
        // the field is harmless because the getter returns the cached one.
        dispatcher = getDispatcher();
        if (actionsCreator == null) {
            actionsCreator = ActionsCreator.get(dispatcher);
        }
        return actionsCreator;
    }

    NavStore navStore = null;

    public NavStore getNavStore() {
        dispatcher = getDispatcher();
        if (navStore == null) {
            // Every store getter follows this pattern: resolve the dispatcher first, then build
            // the store from it and this model.
            navStore = NavStore.get(dispatcher, this);
        }
        return navStore;
    }

    NetResponseStore netResponseStore = null;

    public NetResponseStore getNetResponseStore() {
        dispatcher = getDispatcher();
        // Store getters from here on also ensure volleyUtil exists before building the store.
        volleyUtil = getVolleyUtil();
        if (netResponseStore == null) {
            netResponseStore = NetResponseStore.get(dispatcher, this);
        }
        return netResponseStore;
    }

    SocketMsgStore socketMsgStore = null;

    public SocketMsgStore getSocketMsgStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (socketMsgStore == null) {
            socketMsgStore = SocketMsgStore.get(dispatcher, this);
        }
        return socketMsgStore;
    }

    CardStore cardStore = null;

    public CardStore getCardStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (cardStore == null) {
            cardStore = CardStore.get(dispatcher, this);
        }
        return cardStore;
    }

    MenuStore menuStore = null;

    public MenuStore getMenuStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (menuStore == null) {
            menuStore = MenuStore.get(dispatcher, this);
        }
        return menuStore;
    }

    FragmentStore fragmentStore = null;

    public FragmentStore getFragmentStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (fragmentStore == null) {
            fragmentStore = FragmentStore.get(dispatcher, this);
        }
        return fragmentStore;
    }

    ThreadStore threadStore = null;

    public ThreadStore getThreadStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (threadStore == null) {
            threadStore = ThreadStore.get(dispatcher, this);
        }
        return threadStore;
    }

    MessageStore messageStore = null;

    public MessageStore getMessageStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (messageStore == null) {
            messageStore = MessageStore.get(dispatcher, this);
        }
        return messageStore;
    }

    UserStore userStore = null;

    public UserStore getUserStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (userStore == null) {
            userStore = UserStore.get(dispatcher, this);
        }
        return userStore;
    }

    UnreadStore unreadStore = null;

    public UnreadStore getUnreadStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (unreadStore == null) {
            unreadStore = UnreadStore.get(dispatcher, this);
        }
        return unreadStore;
    }

    LocationStore locationStore = null;

    public LocationStore getLocationStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (locationStore == null) {
            locationStore = LocationStore.get(dispatcher, this);
        }
        return locationStore;
    }

    DateStore dateStore = null;

    public DateStore getDateStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (dateStore == null) {
            dateStore = DateStore.get(dispatcher, this);
        }
        return dateStore;
    }

    DialogStore dialogStore = null;

    public DialogStore getDialogStore() {
        dispatcher = getDispatcher();
        volleyUtil = getVolleyUtil();
        if (dialogStore == null) {
            dialogStore = DialogStore.get(dispatcher, this);
        }
        return dialogStore;
    }

    public DbUtil getDbUtil() {
        if (dbUtil == null) {
            // Database, session and cookie helpers are built directly from app, so they depend on
            // init having set it first.
            dbUtil = new DbUtil(app);
        }
        return dbUtil;
    }

    public SessionUtil getSessionUtil() {
        if (sessionUtil == null) {
            sessionUtil = new SessionUtil(app);
        }
        return sessionUtil;
    }

    public CookieUtil getCookieUtil() {
        if (cookieUtil == null) {
            cookieUtil = new CookieUtil(app);
        }
        return cookieUtil;
    }

    public NetRequestUtil getNetRequestUtil() {
        // Makes sure the VolleyUtil exists before NetRequestUtil is built from app and this model.
        volleyUtil = getVolleyUtil();
        if (netRequestUtil == null) {
            netRequestUtil = NetRequestUtil.get(app, this);
        }
        return netRequestUtil;
    }

    public VolleyUtil getVolleyUtil() {
        if (volleyUtil == null) {
            // Shared VolleyUtil instance obtained from its own getInstance using app.
            volleyUtil = VolleyUtil.getInstance(app);
        }
        return volleyUtil;
    }

    public UserTableUtil getUserTableUtil() {
        dbUtil = getDbUtil();
        if (userTableUtil == null) {
            // Needs the DbUtil's dao session and database, so dbUtil is resolved first.
            userTableUtil = UserTableUtil.getInstanse(dbUtil.getDaoSession(), dbUtil.getDb());
        }
        return userTableUtil;
    }

    public NavUtil getNavUtil() {
        if (navUtil == null) {
            // Receives the bInTest value fixed at the first get call.
            navUtil = NavUtil.get(this, bInTest);
        }
        return navUtil;
    }

    public NetResponseUtil getNetResponseUtil() {
        if (netResponseUtil == null) {
            netResponseUtil = NetResponseUtil.get(this, bInTest);
        }
        return netResponseUtil;
    }

    public Tencent getTencent() {
        if (tencent == null) {
            // The app id comes from C and app is passed as the context, so init must have run.
            tencent = Tencent.createInstance(C.getTencentAppId(), app);
        }
        return tencent;
    }

    public TencentUtil getTencentUtil() {
        if (tencentUtil == null) {
            tencentUtil = TencentUtil.get(this);
        }
        return tencentUtil;
    }

    public ImageUtil getImageUtil() {
        if (imageUtil == null) {
            // Always built with false here, unlike NavUtil and NetResponseUtil, which receive
            // bInTest.
            imageUtil = ImageUtil.get(this, false);
        }
        return imageUtil;
    }

    public ImageLoaderUtil getImageLoaderUtil() {
        if (imageLoaderUtil == null) {
            // Same fixed false flag, but passing app instead of this model.
            imageLoaderUtil = ImageLoaderUtil.get(app, false);
        }
        return imageLoaderUtil;
    }

    public PushUtil getPushUtil() {
        if (pushUtil == null) {
            pushUtil = PushUtil.get(app);
        }
        return pushUtil;
    }

    public WeixinPayUtil getWeixinPayUtil() {
        if (weixinPayUtil == null) {
            // The Weixin pay and send helpers are both built from app only.
            weixinPayUtil = WeixinPayUtil.get(app);
        }
        return weixinPayUtil;
    }

    public WeixinSendUtil getWeixinSendUtil() {
        if (weixinSendUtil == null) {
            weixinSendUtil = WeixinSendUtil.get(app);
        }
        return weixinSendUtil;
    }
}
