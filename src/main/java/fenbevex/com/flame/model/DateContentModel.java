/*
 * Maps each date-content view id to a bit flag for BaseDateContentModel; the static helper builds
 * a model from a flag int and returns its getHaveIds result.
 */
package fenbevex.com.flame.model;

import android.util.SparseArray;

import java.util.List;

import fenbevex.com.flame.R;
import fenbevex.com.flame.base.BaseDateContentModel;

public class DateContentModel extends BaseDateContentModel{
    public DateContentModel(){
        init();
    }

    public DateContentModel(int dateContent){
        super(dateContent);
        init();
    }

    @Override
    protected void init() {
        map = new SparseArray<Integer>();
        // Values 1 to 64 are distinct single bits, so combinations never collide: eat (2) plus
        // sing (8) gives 10.
        map.put(R.id.view_date_content_eat, 1<<1);
        map.put(R.id.view_date_content_movie, 1<<2);
        map.put(R.id.view_date_content_sing, 1<<3);
        map.put(R.id.view_date_content_shopping, 1<<4);
        map.put(R.id.view_date_content_park, 1<<5);
        map.put(R.id.view_date_content_coffee, 1<<6);
        map.put(R.id.view_date_content_other, 1);
    }

    /**
     * 根据日标服务内容获取该类别下的ID资源
     */
    public static List<Integer> getHaveIdsByDateContent(int dateContent) {
        DateContentModel dateContentModel = new DateContentModel(dateContent);
        return dateContentModel.getHaveIds();
    }
}
