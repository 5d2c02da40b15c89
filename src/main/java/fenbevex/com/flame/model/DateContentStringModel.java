/*
 * Maps each date-content string resource to a bit flag for BaseDateContentModel, using the same
 * bit values as DateContentModel, so one flag int selects matching strings and views.
 */
package fenbevex.com.flame.model;

import android.util.SparseArray;

import java.util.List;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseDateContentModel;

public class DateContentStringModel extends BaseDateContentModel{
    public DateContentStringModel(){
        init();
    }

    public DateContentStringModel(int dateContent){
        super(dateContent);
        init();
    }

    @Override
    protected void init() {
        map = new SparseArray<Integer>();
        map.put(R.string.eat, 1<<1);
        map.put(R.string.watch_movie, 1<<2);
        map.put(R.string.sing, 1<<3);
        map.put(R.string.shopping, 1<<4);
        map.put(R.string.to_park, 1<<5);
        map.put(R.string.drink_coffee, 1<<6);
        map.put(R.string.other_entertainment, 1);
    }

    /**
     * Builds a throwaway model from the flag int and returns its getHaveIds result.
     */
    public static List<Integer> getHaveIdsByDateContent(int dateContent) {
        DateContentStringModel dateContentModel = new DateContentStringModel(dateContent);
        return dateContentModel.getHaveIds();
    }
}
