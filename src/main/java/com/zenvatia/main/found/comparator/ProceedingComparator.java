/*
 * Orders proceedings by SortOrder from highest to lowest. compare returns 1 when the first is
 * lower, -1 when it is higher, and 0 when they are equal or either is null.
 */
package com.zenvatia.main.found.comparator;

import com.zenvatia.main.found.data.Proceeding;

import java.util.Comparator;

public class ProceedingComparator implements Comparator<Proceeding> {
    @Override
    public int compare(Proceeding info1, Proceeding info2) {
        int result = -1;
        if(null != info1 && null != info2) {
            if (info1.SortOrder <= info2.SortOrder) {
                if (info1.SortOrder == info2.SortOrder) {
                    result = 0;
                } else if (info1.SortOrder < info2.SortOrder) {
                    result = 1;
                }
            }
        }  else {
            result = 0;
        }

        return result;
    }
}
