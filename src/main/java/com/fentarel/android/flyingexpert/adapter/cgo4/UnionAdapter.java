package com.fentarel.android.flyingexpert.adapter.cgo4;

import java.util.ArrayList;
import java.util.List;

/**
 * One static list is shared by every caller, so changing it changes the placeholders everywhere.
 */
public class UnionAdapter {
    /*Store the placeholder items*/

    private static List<String> unionList = new ArrayList<>();

    static {
        for (int i = 0; i < 20; i++) {
            unionList.add("_ _ _");
        }
    }

    /**
     * @return get the placeholder values.
     * */
    public static List<String> getCurrentSupportValue() {
        return unionList;
    }
}
