/*
 * Base for editors of the signed-in user's data: the constructor takes the UserStore from the app
 * model, and every show() calls update(), which reloads userModel from that store. Subclasses
 * override update() and call super first, so they fill their widgets from a fresh user.
 */
package fenbevex.com.flame.views.edit;

import android.content.Context;
import android.util.AttributeSet;

import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.interfaces.InterfaceItemParent;
import fenbevex.com.flame.model.AppModel;
import fenbevex.com.flame.model.UserModel;
import fenbevex.com.flame.stores.UserStore;
import fenbevex.com.flame.views.base.BaseEditView;

public abstract class BaseSetUserView extends BaseEditView {

    private final String TAG = BaseSetUserView.this.getClass().getSimpleName();

    UserStore userStore;
    UserModel userModel;

    public BaseSetUserView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, layoutId);
        final AppModel appModel = BaseApp.getAppModel();
        userStore = appModel.getUserStore();
    }

    @Override
    public void show() {
        super.show();
        update();
    }

    @Override
    public void cancel(InterfaceItemParent callBack) {
        super.cancel(callBack);
    }

    protected void update() {
        userModel = userStore.getUser();
    }

}
