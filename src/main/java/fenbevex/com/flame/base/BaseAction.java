/*
 * Gives each action the shared app model and its actions creator, read from BaseApp when the
 * action is constructed.
 */
package fenbevex.com.flame.base;

import fenbevex.com.flame.actions.ActionsCreator;
import fenbevex.com.flame.model.AppModel;

public class BaseAction {
    public AppModel appModel = BaseApp.getAppModel();
    public ActionsCreator actionsCreator = appModel.getActionsCreator();
}
