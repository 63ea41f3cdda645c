package com.hyphenate.chatuidemo1.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges a page of rows into the list an adapter shows.
 */
public class ListHelper {

    /**
     * Adds the items that data does not hold yet (by equals), keeping their order: in front of the
     * rows already there when atHead is true, after them otherwise.
     */
    public static <T> void addAll(List<T> data, List<? extends T> items, boolean atHead) {
        List<T> fresh = new ArrayList<>();
        for (T item : items) {
            if (!data.contains(item)) {
                fresh.add(item);
            }
        }
        if (atHead) {
            data.addAll(0, fresh);
        } else {
            data.addAll(fresh);
        }
    }
}
