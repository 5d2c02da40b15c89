/*
 * Reads a setup object from a socket reply and, as a side effect of construction, pushes its
 * values into the global settings held by C.
 */
package fenbevex.com.flame.model;

import org.json.JSONObject;

import fenbevex.com.flame.constant.C;
import fenbevex.com.flame.util.json.JSONObjectUtil;

public class SocketConfigResultModel extends SocketResultModel {

    JSONObject setup;

    public SocketConfigResultModel(Object... response) {
        super(response);
        if (getReturnData() != null) {
            setup = JSONObjectUtil.getJSONObject(getReturnData(), "setup");
            if (setup != null) {
                int min_card_data_stack = JSONObjectUtil.getInt(setup, "min_card_data_stack", 0);
                // Zero, which is also the result when the key is missing, leaves the current stack
                // setting unchanged.
                if (min_card_data_stack != 0) {
                    C.setMin_card_data_stack(min_card_data_stack);
                }

                // Unlike the stack value, this flag is written whenever setup exists, and it
                // becomes true when the key is absent.
                boolean isSearchNotOnlineUser = JSONObjectUtil.getBoolean(setup, "isSearchNotOnlineUser", true);

                C.setIsSearchNotOnlineUser(isSearchNotOnlineUser);


            }
        }


    }
}
