/*
 * Wraps menu requests in MenuModel objects and sends each one through menuAction as a
 * TYPE_MENU_ACTION event keyed KEY_MENU_ACTION. The four helpers differ only in the action string
 * given to the MenuModel constructor, so a receiver tells them apart by that string.
 */
package fenbevex.com.flame.actions;

import fenbevex.com.flame.base.BaseAction;
import fenbevex.com.flame.model.MenuModel;

public class MenuActions extends BaseAction {

    public void menuAction(MenuModel menuModel){
        actionsCreator.dispatch("TYPE_MENU_ACTION", "KEY_MENU_ACTION", menuModel);
    }

    public void showLeftMenu(){
        MenuModel menuModel = new MenuModel("ACTION_SHOW_LEFT_MENU");
        menuAction(menuModel);
    }

    public void showRightMenu(){
        MenuModel menuModel = new MenuModel("ACTION_SHOW_RIGHT_MENU");
        menuAction(menuModel);
    }

    public void startSlideMenuToutch(){
        MenuModel menuModel = new MenuModel("ACTION_START_MENU_TOUTCH");
        menuAction(menuModel);
    }

    public void stopSlideMenuToutch(){
        MenuModel menuModel = new MenuModel("ACTION_STOP_MENU_TOUTCH");
        menuAction(menuModel);
    }
}
