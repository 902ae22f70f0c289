/*
 * Null-tolerant helpers for lists: emptiness, equality, comma joining and index-based iteration,
 * where a null list is treated as empty, unequal to a non-null list, or skipped.
 */
package com.zalvidor.util;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    public interface Traversal<T> {
        /**
         * Receives the whole list and the index, so a callback can read neighbouring items and not
         * only the current one.
         */
        void current(List<T> list, int index);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean equals(List<T> a, List<T> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Joins the items with commas.
     */
    public static String toString(List<?> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                // StringBuilder.append writes a null item as "null", so [1, null, 3] gives
                // "1,null,3".
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    public static <T> void traverse(List<T> list, Traversal<T> traversal) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            traversal.current(list, i);
        }
    }
}
