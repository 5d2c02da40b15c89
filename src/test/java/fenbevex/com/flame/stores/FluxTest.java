/*
 * Sends actions through AppModel's ActionsCreator and checks that NavStore, FragmentStore and
 * MessageStore take the action and post their ChangeEvent on the same event bus. A recording
 * Subscriber collects those events. setUp saves the static C.InTest_DontStartNavUtil flag and
 * registers the subscriber; tearDown unregisters it, clears each store fetched through get, and
 * restores the flag, so every test starts from empty stores and a count of zero. The last test
 * drives server addresses and login mode from system properties and restores whatever values were
 * there before.
 */
package fenbevex.com.flame.stores;

import android.app.Application;
import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import fenbevex.com.flame.actions.ActionsCreator;
import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.constant.URLS;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.FragmentModel;
import fenbevex.com.flame.model.NavModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.chat.MessageModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Actions sent through ActionsCreator reach the stores on the app's bus, and the stores tell
 * subscribers by their own ChangeEvent. The app itself is not started: only the flux part of
 * AppModel is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FluxTest {

    /** Records the ChangeEvents it is given. */
    public static class Subscriber {
        /**
         * Events are kept in arrival order, so tests can check both the count and the type at a
         * position.
         */
        public final List<Object> events = new ArrayList<>();

        /**
         * The bus picks the onEvent overload by the event's type, so all three stores' events end
         * up in the one list.
         */
        public void onEvent(NavStore.ChangeEvent e) {
            events.add(e);
        }

        public void onEvent(FragmentStore.ChangeEvent e) {
            events.add(e);
        }

        public void onEvent(MessageStore.ChangeEvent e) {
            events.add(e);
        }
    }

    private AppModel appModel;
    private ActionsCreator actionsCreator;
    private Subscriber subscriber;
    private boolean dontStartNavUtil;

    @Before
    public void setUp() {
        // A NavUtil left by an earlier app start on this bus must not navigate.
        dontStartNavUtil = C.InTest_DontStartNavUtil;
        C.InTest_DontStartNavUtil = true;
        // The flag is set before AppModel.get, so nothing started here can navigate.
        appModel = AppModel.get(false);
        actionsCreator = appModel.getActionsCreator();
        subscriber = new Subscriber();
        // Registering last means that only events posted inside the test body are counted.
        appModel.getEventBus().register(subscriber);
    }

    @After
    public void tearDown() {
        // The subscriber is unregistered first, so that later tests' events do not land in this
        // list. The stores are then emptied for the next test.
        appModel.getEventBus().unregister(subscriber);
        navStore().clear();
        fragmentStore().clear();
        messageStore().clear();
        C.InTest_DontStartNavUtil = dontStartNavUtil;
    }

    private NavStore navStore() {
        return NavStore.get(appModel.getDispatcher(), appModel);
    }

    private FragmentStore fragmentStore() {
        return FragmentStore.get(appModel.getDispatcher(), appModel);
    }

    private MessageStore messageStore() {
        return MessageStore.get(appModel.getDispatcher(), appModel);
    }

    @Test
    public void navStateChange_reachesStoreAndSubscriber() {
        NavStore store = navStore();
        NavModel navModel = new NavModel();
        navModel.loginStage = "LOGIN_STAGE_QUERY_DB";

        // The store keeps the very NavModel that was dispatched and posts exactly one ChangeEvent.
        actionsCreator.changeNavState(navModel);

        assertSame(navModel, store.getNaviModel());
        assertEquals(1, subscriber.events.size());
        assertTrue(subscriber.events.get(0) instanceof NavStore.ChangeEvent);
    }

    @Test
    public void clearNavState_resetsToSessionCheckWithoutChangeEvent() {
        NavStore store = navStore();
        NavModel navModel = new NavModel();
        navModel.loginStage = "LOGIN_STAGE_FORWORD_MAIN_ACTIVITY";
        actionsCreator.changeNavState(navModel);

        // The single event counted below is the one from changeNavState. Clearing swaps in a new
        // model at the session-check stage without posting anything.
        actionsCreator.clearNavState();

        assertNotSame(navModel, store.getNaviModel());
        assertEquals("LOGIN_STAGE_CHECK_SESSION", store.getNaviModel().loginStage);
        assertEquals(1, subscriber.events.size());
    }

    @Test
    public void fragmentChange_setsCurrentFragmentOnlyForChangeFragmentKey() {
        FragmentStore store = fragmentStore();
        Fragment fragment = new Fragment();

        // Only the change-fragment key sets the current fragment. The profile dispatch after it
        // replaces the data but keeps the fragment, and both dispatches post an event.
        actionsCreator.dispatch("TYPE_CHANGE_FLAGMENT", "KEY_FRAGMENT",
                new FragmentModel("FRAGMENT_KEY_CHANGE_FRAGMENT", fragment));
        FragmentModel profile = new FragmentModel("FRAGMENT_KEY_PROFILE", null);
        actionsCreator.dispatch("TYPE_CHANGE_FLAGMENT", "KEY_FRAGMENT", profile);

        assertSame(fragment, store.getCurrentFragment());
        assertSame(profile, store.getData());
        assertEquals(2, subscriber.events.size());
        assertTrue(subscriber.events.get(1) instanceof FragmentStore.ChangeEvent);
    }

    @Test
    public void messages_listedOnlyForCurrentMatchUser() {
        MessageStore store = messageStore();
        UserModel me = user(1L, "me");
        UserModel match = user(2L, "match");
        UserModel other = user(3L, "other");
        // Messages are listed for the match user set here, with me as the other side.
        store.changeMetchUser(match, me);

        MessageModel sent = new MessageModel("TEXT", 1, me, match, "hi", true, true, new Date());
        actionsCreator.addMessage(sent);
        MessageModel fromOther = new MessageModel("TEXT", 1, other, me, "hello", false, true, new Date());
        // The reply from a third user becomes the current message and posts an event, but it is
        // not listed while match is selected. Index 0 still holds the sent message.
        actionsCreator.addReplayMsg(fromOther);

        assertEquals("TYPE_ADD_REPLAY_MESSAGE", store.getActionType());
        assertSame(fromOther, store.getCurrentMessage());
        assertSame(sent, store.getMessageFromMessages(0));
        assertEquals(2, subscriber.events.size());

        // Switching to the other user lists the reply, so the store keeps messages for every
        // partner and filters only when listing.
        store.changeMetchUser(other, me);
        assertSame(fromOther, store.getMessageFromMessages(0));
    }

    @Test
    public void serverAddresses_comeFromSettings() {
        // The current values are kept so that the finally block can put them back.
        String server = System.getProperty("flame.server");
        String loginByPhone = System.getProperty("flame.loginByPhone");
        try {
            System.clearProperty("flame.server");
            System.clearProperty("flame.loginByPhone");
            // With both properties cleared, the defaults are a local server on port 8080 and login
            // by phone.
            assertEquals("http://127.0.0.1:8080/doLogin", URLS.doLogin(RuntimeEnvironment.getApplication()));
            assertTrue(C.isLoginByPhone());

            System.setProperty("flame.server", "http://127.0.0.1:40123");
            System.setProperty("flame.loginByPhone", "false");
            assertEquals("http://127.0.0.1:40123/doLogin", URLS.doLogin(RuntimeEnvironment.getApplication()));
            assertFalse(C.isLoginByPhone());
        } finally {
            restore("flame.server", server);
            restore("flame.loginByPhone", loginByPhone);
        }
    }

    /**
     * A property that was unset is cleared again, because System.setProperty throws on a null
     * value.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static UserModel user(Long uid, String uname) {
        UserModel userModel = new UserModel();
        userModel.setUid(uid);
        userModel.setUname(uname);
        return userModel;
    }
}
