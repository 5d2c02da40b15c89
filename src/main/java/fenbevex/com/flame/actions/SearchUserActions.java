/*
 * Turns search results received over the socket, and requests to clear the shown card, into
 * dispatches through actionsCreator, each under its own type and key string.
 */
package fenbevex.com.flame.actions;

import fenbevex.com.flame.base.BaseAction;
import fenbevex.com.flame.model.SocketSearchResultModel;

public class SearchUserActions extends BaseAction {
    // load数据到store
    public void socketReceiveSearchUsers(SocketSearchResultModel socketSearchResultModel) {
        actionsCreator.dispatch("TYPE_RECEIVE_SEARCH_USERS",
                "KEY_RECEIVE_SEARCH_USER", socketSearchResultModel);
    }

    // 清空
    public void clearCard() {
        actionsCreator.dispatch("TYPE_CLEARE_CARD",
                "KEY_CLEARE_CARD", new Object());
    }


}
