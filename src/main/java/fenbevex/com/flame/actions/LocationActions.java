/*
 * Forwards a received Baidu location as a TYPE_RECEIVE_LOCATION event, keyed KEY_LOCATION, through
 * actionsCreator.
 */
package fenbevex.com.flame.actions;

import com.baidu.location.BDLocation;

import fenbevex.com.flame.base.BaseAction;

/**
 * 定位的相关Action
 */

public class LocationActions extends BaseAction {

    public void receiveLocation(BDLocation location){
        actionsCreator.dispatch("TYPE_RECEIVE_LOCATION", "KEY_LOCATION", location);
    }

}
