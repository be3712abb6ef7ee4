package com.iflytek.lib.utility;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isIndexValid(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * The item at index, or null when the list is null or the index is out of range.
     */
    public static <T> T getItem(List<T> list, int index) {
        return isIndexValid(list, index) ? list.get(index) : null;
    }
}
