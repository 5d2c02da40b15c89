/*
 * Sends a fragment change as a TYPE_CHANGE_FLAGMENT event, with the given model under
 * KEY_FRAGMENT.
 */
package fenbevex.com.flame.actions;

import fenbevex.com.flame.base.BaseAction;
import fenbevex.com.flame.model.FragmentModel;

public class FragmentActions extends BaseAction {

    public void changeFragment(FragmentModel fragmentModel){
        actionsCreator.dispatch("TYPE_CHANGE_FLAGMENT", "KEY_FRAGMENT", fragmentModel);
    }
}
