/*
 * Wraps the who-pays spinner found inside a given ViewGroup, keeping the chosen index in whoPay
 * and passing selection and touch events on to an optional listener. The constructor loads the
 * payment-method string array and looks up the spinner. It preselects index 1 when the stored
 * user's sex is 1, then attaches the listeners. setWhoPay moves both the field and the spinner,
 * and a user's selection writes back into the field.
 */
package fenbevex.com.flame.util.date;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseApp;
import fenbevex.com.flame.stores.UserStore;

public class DateWhoPayUtil {
    private final String TAG = getClass().getSimpleName();
    ViewGroup viewGroup;
    Spinner payWhoSpinner;
    //付费方式
    String[] whoPayArray;
    Lisenner lisenner;

    public void setLisenner(Lisenner lisenner) {
        this.lisenner = lisenner;
    }

    public interface Lisenner{
        void onItemSelected(int position);
        void onTouch(View view, MotionEvent motionEvent);
    }

    public DateWhoPayUtil(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        whoPayArray=viewGroup.getResources().getStringArray(R.array.Payment_Method);
        // viewGroup must already be assigned on the line above, because bindView searches inside
        // it.
        payWhoSpinner= bindView(R.id.view_date_pay_who);
        //设置性别，就能决定付费方式
        UserStore userStore=BaseApp.getAppModel().getUserStore();
        // Store, user and sex are each checked because sex is a boxed value; comparing a null one
        // with 1 would throw on unboxing.
        if(userStore!=null&&userStore.getUser()!=null){
            if (userStore.getUser().getSex() != null) {
                if(userStore.getUser().getSex()==1){
                    setWhoPay(1);
                }
            }
        }
        payWhoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps getWhoPay in step with what the user picked on the spinner.
                whoPay=position;
                if(lisenner!=null){
                    lisenner.onItemSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        payWhoSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(lisenner!=null){
                    lisenner.onTouch(view,motionEvent);
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown.
                return false;
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this 0 never overwrites the
     * setWhoPay(1) made there.
     */
    int whoPay=0;

    public int getWhoPay() {
        return whoPay;
    }

    public void setWhoPay(int whoPay) {
        this.whoPay = whoPay;
        if (payWhoSpinner!=null) {
            payWhoSpinner.setSelection(whoPay);
        }
    }

    public <T extends View> T bindView( int resID) {
        return viewGroup.findViewById(resID);
    }


}
