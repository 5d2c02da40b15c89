/*
 * Collects every sent and received chat message and keeps a filtered view of those exchanged with
 * the current match user. It pushes that view into a ChatAdapter. changeMetchUser rebuilds the
 * view from the full list, and addMessage appends to both lists as actions arrive. Each change
 * hands the adapter a fresh copy rather than the live list. initAdapter can come before or after
 * changeMetchUser, because changeMetchUser also refreshes an adapter that already exists. The
 * adapter and activity are kept across clear.
 */
package fenbevex.com.flame.stores;

import android.app.Activity;
import android.content.Context;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import fenbevex.com.flame.actions.Action;
import fenbevex.com.flame.adapter.chat.ChatAdapter;
import fenbevex.com.flame.base.BaseStore;
import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.model.chat.MessageModel;
import fenbevex.com.flame.util.chat.ChatMessageUtil;

/**
 * Holds the chat messages, sent (TYPE_ADD_MESSAGE) and received (TYPE_ADD_REPLAY_MESSAGE), and
 * feeds the chat list with those exchanged with the current match user.
 */
public class MessageStore extends BaseStore {

    /**
     * Every message received since the last clear, in arrival order, whichever user it concerns.
     */
    private final List<MessageModel> messages = new ArrayList<>();
    /**
     * The messages the chat list shows: those to or from matchUser, oldest first.
     */
    private List<MessageModel> currentMessages = new ArrayList<>();
    private MessageModel currentMessage;
    private String actionType;

    private UserModel matchUser;
    private UserModel me;
    private ChatAdapter adapter;
    private Activity activity;

    private static MessageStore instance;

    protected MessageStore(Dispatcher dispatcher, EventBus eventBus, AppModel appModel) {
        super(dispatcher, eventBus, appModel);
    }

    public static MessageStore get(Dispatcher disp, AppModel appModel) {
        if (instance == null) {
            instance = new MessageStore(disp, null, appModel);
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The adapter gets a copy of currentMessages, so later changes reach it only through
     * refreshAdapter.
     */
    public synchronized void initAdapter(Context context, ChatMessageUtil.OnChatItemClickListener listener) {
        adapter = new ChatAdapter(context, new ArrayList<>(currentMessages), listener);
        adapter.changeMetchUser(matchUser, me);
    }

    public ChatAdapter getAdapter() {
        return adapter;
    }

    /**
     * position indexes the filtered list, the same one the adapter shows; out of range, List.get
     * throws IndexOutOfBoundsException.
     */
    public synchronized MessageModel getMessageFromMessages(int position) {
        return currentMessages.get(position);
    }

    /**
     * Switches the chat list to the messages exchanged with matchUser; null empties it.
     */
    public synchronized void changeMetchUser(UserModel matchUser, UserModel me) {
        // Both users are set before filtering because isWithMatchUser reads matchUser.
        this.matchUser = matchUser;
        this.me = me;
        currentMessages = new ArrayList<>();
        for (MessageModel message : messages) {
            if (isWithMatchUser(message)) {
                currentMessages.add(message);
            }
        }
        if (adapter != null) {
            adapter.changeMetchUser(matchUser, me);
        }
        refreshAdapter();
    }

    public MessageModel getCurrentMessage() {
        return currentMessage;
    }

    public String getActionType() {
        return actionType;
    }

    public synchronized void clear() {
        messages.clear();
        currentMessages = new ArrayList<>();
        currentMessage = null;
        actionType = null;
        matchUser = null;
        me = null;
        refreshAdapter();
    }

    /**
     * Matches in either direction. With a matchUser uid of 7, a message from 3 to 7 and one from 7
     * to 3 both pass, while one from 3 to 5 does not. A null matchUser or a null uid matches
     * nothing, which leaves the chat list empty.
     */
    private boolean isWithMatchUser(MessageModel message) {
        if (matchUser == null || matchUser.getUid() == null) {
            return false;
        }
        Long uid = matchUser.getUid();
        return (message.fromUser != null && uid.equals(message.fromUser.getUid()))
                || (message.toUser != null && uid.equals(message.toUser.getUid()));
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.refresh(new ArrayList<>(currentMessages), activity);
        }
    }

    /**
     * Every message goes into the full list, but only one with the match user also redraws the
     * chat list.
     */
    private synchronized void addMessage(MessageModel message) {
        messages.add(message);
        if (isWithMatchUser(message)) {
            currentMessages.add(message);
            refreshAdapter();
        }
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
            case "TYPE_ADD_MESSAGE":
            case "TYPE_ADD_REPLAY_MESSAGE":
                MessageModel message = (MessageModel) a.getData().get("KEY");
                // A null message is dropped with no state change and no event. actionType records
                // which of the two action types brought currentMessage.
                if (message != null) {
                    actionType = a.getType();
                    currentMessage = message;
                    addMessage(message);
                    this.emitStoreChange();
                }
                break;
        }
    }
}
