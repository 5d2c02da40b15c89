package fenbevex.com.flame.constant;

import java.util.Arrays;
import java.util.List;

public class UserProfileSettingConstans {
    /**
     * Keys of the server's top-level profile groups (field_type 0), in display order.
     */
    public static final List<String> topItemList = Arrays.asList("character", "hobby");
}
