/*
 * Bit-flag model that maps resource ids to flag values. Callers add, test and remove flags by
 * resource id through the inherited add, have and subtract operations. A resource id with no
 * mapping is ignored: the by-id methods return null or false for it.
 */
package fenbevex.com.flame.base;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class BaseDateContentModel extends BaseBitModel {

    public SparseArray<Integer> map;

    public BaseDateContentModel() {
        super();
        init();
    }

    public BaseDateContentModel(int data) {
        super(data);
        init();
    }

    /**
     * Called from both constructors. A subclass that overrides it without calling super leaves map
     * null.
     */
    protected void init() {
        map = new SparseArray<Integer>();
    }

    /**
     * 根据id获取对应的flag
     * @param resid
     * @return @Nullable
     */
    public Integer getFlag(int resid) {
        Integer flag = null;
        try {
            flag = map.get(resid);
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 添加某项
     */
    public Integer addFlagByResId(int resid) {
        if (null != getFlag(resid)) {
            return add(getFlag(resid)); //真正改变数字值
        } else {
            return null;
        }
    }

    /**
     * 判断是否拥有某项
     */
    public boolean haveFlagByResId(int resid) {
        if (null != getFlag(resid) && have(getFlag(resid))) {
            return true;
        }
        return false;
    }

    /**
     * 删除某项
     */
    public Integer subtractFlagByResId(int resid) {
        if (null != getFlag(resid)) {
            return subtract(getFlag(resid));
        } else {
            return null;
        }
    }

    public List<Integer> getHaveIds() {
        List<Integer> list = new ArrayList<Integer>();
        // SparseArray keeps its keys sorted, so the result lists the set resource ids in ascending
        // order.
        for (int i = 0; i < map.size(); i++) {
            int key = map.keyAt(i);
            if (haveFlagByResId(key)) {
                list.add(key);
            }
        }
        return list;
    }
}
