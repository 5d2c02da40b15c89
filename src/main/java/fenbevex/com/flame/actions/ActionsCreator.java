/*
 * Turns app events into dispatcher calls. Each method passes a fixed type string, a key string and
 * a model object to the Dispatcher held by one shared instance. Callers get that instance through
 * get, and dispatch lets other action classes send any type, key and value through the same path.
 */
package fenbevex.com.flame.actions;

import fenbevex.com.flame.dispatcher.Dispatcher;
import fenbevex.com.flame.model.DialogModel;
import fenbevex.com.flame.model.NavModel;
import fenbevex.com.flame.model.NetResponseMode;
import fenbevex.com.flame.model.SocketMsgModel;
import fenbevex.com.flame.model.chat.MessageModel;

/**
 * 定义多种行为操作
 */

public class ActionsCreator {
    final Dispatcher dispatcher;
    protected ActionsCreator(Dispatcher dispatcher){
        this.dispatcher = dispatcher;
    }

    private static ActionsCreator instance;

    public static ActionsCreator get(Dispatcher dispatcher){
        return get(dispatcher, false);
    }

    /**
     * After the first call, the stored instance is returned and the dispatcher argument is
     * ignored. Passing inTest as true replaces the instance with a new one built on the given
     * dispatcher, and later get calls return that one.
     */
    public static ActionsCreator get(Dispatcher dispatcher, boolean inTest){
        if(inTest || instance == null){
            instance = new ActionsCreator(dispatcher);
        }
        return instance;
    }

    // 统一派遣事件的方法
    public void dispatch(String type, String key, Object value){
        dispatcher.dispatch(type, key, value);
    }

    //改变navState
    public void changeNavState(NavModel navModel){
        dispatcher.dispatch("TYPE_CHANGE_NAV_STATE", "KEY_NAV_MODE", navModel);
    }

    //清楚navState
    public void clearNavState(){
        // Uses the type-only dispatch overload, so no key or value is sent.
        dispatcher.dispatch("TYPE_CLEAR_NAV_STATE");
    }

    public void receiveResponse(NetResponseMode responseMode){
        dispatcher.dispatch("TYPE_RECEIVE_RESPONSE", "KEY_RESPONSE", responseMode);
    }

    public void receiveSocketMsg(SocketMsgModel socketMsgModel){
        dispatcher.dispatch("TYPE_RECEIVE_SOCKET_MSG", "KEY", socketMsgModel);
    }

    public void showDialog(DialogModel dialogModel){
        dispatcher.dispatch("TYPE_SHOW_DIALOG", "KEY", dialogModel);
    }

    public void addMessage(MessageModel messageModel){
        dispatcher.dispatch("TYPE_ADD_MESSAGE", "KEY", messageModel);
    }
    
    public void addReplayMsg(MessageModel messageModel){
        dispatcher.dispatch("TYPE_ADD_REPLAY_MESSAGE", "KEY", messageModel);
    }

    public void updateUnreadMsg(MessageModel messageModel){
        dispatcher.dispatch("TYPE_UPDATE_UNREAD_MSG", "KEY", messageModel);
    }
}
