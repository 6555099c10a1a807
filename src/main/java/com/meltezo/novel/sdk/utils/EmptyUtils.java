/*
 * Gives one emptiness test for any object by checking its runtime type in turn.
 */
package com.meltezo.novel.sdk.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Empty means null, or a CharSequence, Collection, Map or array without elements.
 */
public class EmptyUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        // Array.getLength also handles primitive arrays, so new int[0] counts as empty; any other
        // non-null object, such as the Integer 0, counts as not empty.
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * The element count, 0 for null.
     */
    public static int sizeOf(Collection collection) {
        return collection == null ? 0 : collection.size();
    }
}
