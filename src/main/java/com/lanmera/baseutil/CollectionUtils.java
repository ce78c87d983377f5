package com.lanmera.baseutil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe helpers for collections, maps, arrays and JSON containers.
 * <p>Core functionality includes:
 * <ul>
 *   <li>Null to empty: {@link #nullToEmpty(List)}, {@link #nullToEmpty(Map)} and {@link #nullToEmpty(Set)}</li>
 *   <li>Safe element access: {@link #getOrNull(List, int)} and {@link #getOrNull(Object[], int)}</li>
 *   <li>Null-safe sizes: {@link #sizeOf(Collection)} and the other size methods</li>
 *   <li>Empty checks for all supported container types (null counts as empty)</li>
 * </ul>
 */
public final class CollectionUtils {
    /**
     * Private constructor to prevent instantiation of this utility class.
     */
    private CollectionUtils() { }

    /**
     * Returns the provided List if it is non-null; otherwise returns {@link Collections#EMPTY_LIST}.
     *
     * @param list The list to check for null
     * @return The original list if non-null, or the immutable empty list if null
     */
    public static List nullToEmpty(List list) {
        // The raw EMPTY_LIST is immutable, so adding to the result of a null input throws
        // UnsupportedOperationException. A non-null list is returned as the same object.
        return list == null ? Collections.EMPTY_LIST : list;
    }

    /**
     * Returns the provided Map if it is non-null; otherwise returns {@link Collections#EMPTY_MAP}.
     *
     * @param map The map to check for null
     * @return The original map if non-null, or the immutable empty map if null
     */
    public static Map nullToEmpty(Map map) {
        // Same rule as the List overload: null yields the immutable EMPTY_MAP.
        return map == null ? Collections.EMPTY_MAP : map;
    }

    /**
     * Returns the provided Set if it is non-null; otherwise returns {@link Collections#EMPTY_SET}.
     *
     * @param set The set to check for null
     * @return The original set if non-null, or the immutable empty set if null
     */
    public static Set nullToEmpty(Set set) {
        // Same rule as the List overload: null yields the immutable EMPTY_SET.
        return set == null ? Collections.EMPTY_SET : set;
    }

    /**
     * Returns the List element at the specified index or null if invalid.
     * <p>Specified index must be non-negative and within the list's size bounds.
     *
     * @param <T>    The type of elements in the list
     * @param list   The list to access
     * @param idx 0-based index of the element to retrieve
     * @return Element at specified index, or null if index is invalid or list is null
     */
    public static <T> T getOrNull(List<T> list, int idx) {
        // The bounds check runs before get(), so bad indexes return null instead of throwing. For
        // example, size 3 with idx 3 gives null. A null stored at a valid index is returned the
        // same way.
        return (list != null && idx >= 0 && sizeOf(list) > idx) ? list.get(idx) : null;
    }


    /**
     * Retrieves a value from a map, returning null if the map itself is null.
     *
     * @param <K> The type of keys in the map
     * @param <V> The type of values in the map
     * @param map The map to query (may be null)
     * @param key The key to look up
     * @return The value associated with the key, or null if the map is null or the key is not present
     */
    public static <K, V> V getValueOrNull(Map<K, V> map, K key) {
        // A null result can mean a null map, a missing key, or a key mapped to null.
        return map == null ? null : map.get(key);
    }


    /**
     * Returns the array element at the specified index or null if invalid.
     * <p>Specified index must be non-negative and within the array's size bounds.
     *
     * @param <T>  The type of elements in the array
     * @param arr  The array to access
     * @param idx 0-based index of the element to retrieve
     * @return Element at specified index, or null if index is invalid or array is null
     */
    public static <T> T getOrNull(T[] arr, int idx) {
        // Same bounds rule as the List overload. For example, length 2 with idx -1 or 2 gives
        // null.
        return (arr != null && idx >= 0 && sizeOf(arr) > idx) ? arr[idx] : null;
    }

    /**
     * Returns the size of the provided Collection (0 if null).
     *
     * @param list The collection to measure
     * @return Number of elements in the collection, or 0 if null
     */
    public static int sizeOf(Collection list) {
        // Accepts any Collection, sets included, despite the parameter name.
        return list != null ? list.size() : 0;
    }

    /**
     * Returns the size of the provided Map (0 if null).
     *
     * @param map The map to measure
     * @return Number of entries in the map, or 0 if null
     */
    public static int sizeOf(Map map) {
        return map != null ? map.size() : 0;
    }

    /**
     * Returns the length of the provided JSONArray (0 if null).
     *
     * @param jsonArray The JSONArray to measure
     * @return Number of elements in the JSONArray, or 0 if null
     */
    public static int sizeOf(JSONArray jsonArray) {
        return jsonArray != null ? jsonArray.length() : 0;
    }

    /**
     * Returns the length of the provided JSONObject (0 if null).
     *
     * @param jsonObject The JSONObject to measure
     * @return Number of key-value pairs in the JSONObject, or 0 if null
     */
    public static int sizeOf(JSONObject jsonObject) {
        // For a JSONObject this counts keys.
        return jsonObject != null ? jsonObject.length() : 0;
    }

    /**
     * Returns the length of the provided array (0 if null).
     *
     * @param <T> The type of elements in the array
     * @param arr The array to measure
     * @return Number of elements in the array, or 0 if null
     */
    public static <T> int sizeOf(T[] arr) {
        return arr != null ? arr.length : 0;
    }

    /**
     * Checks if the provided Collection is empty (zero elements or null).
     *
     * @param list The collection to check
     * @return true if collection is empty or null, false otherwise
     */
    public static boolean isEmpty(Collection list) {
        // Null and zero size both count as empty, so isEmpty(null) is true.
        return  sizeOf(list) == 0;
    }

    /**
     * Checks if the provided Map is empty (zero entries or null).
     *
     * @param map The map to check
     * @return true if map is empty or null, false otherwise
     */
    public static boolean isEmpty(Map map) {
        return  sizeOf(map) == 0;
    }

    /**
     * Checks if the provided JSONArray is empty (zero elements or null).
     *
     * @param jsonArray The JSONArray to check
     * @return true if JSONArray is empty or null, false otherwise
     */
    public static boolean isEmpty(JSONArray jsonArray) {
        return  sizeOf(jsonArray) == 0;
    }

    /**
     * Checks if the provided JSONObject is empty (zero key-value pairs or null).
     *
     * @param jsonObject The JSONObject to check
     * @return true if JSONObject is empty or null, false otherwise
     */
    public static boolean isEmpty(JSONObject jsonObject) {
        return  sizeOf(jsonObject) == 0;
    }

    /**
     * Checks if the provided array is empty (zero elements or null).
     *
     * @param <T>  The type of elements in the array
     * @param arr  The array to check
     * @return true if array is empty or null, false otherwise
     */
    public static <T> boolean isEmpty(T[] arr) {
        return  sizeOf(arr) == 0;
    }

    /**
     * Checks if the provided Collection is not empty (has at least one element).
     *
     * @param list The collection to check
     * @return true if collection contains elements, false otherwise
     */
    public static boolean isNotEmpty(Collection list) {
        // Negation of isEmpty, so every isNotEmpty overload returns false for null.
        return ! isEmpty(list);
    }

    /**
     * Checks if the provided Map is not empty (has at least one entry).
     *
     * @param map The map to check
     * @return true if map contains entries, false otherwise
     */
    public static boolean isNotEmpty(Map map) {
        return ! isEmpty(map);
    }

    /**
     * Checks if the provided JSONArray is not empty (contains at least one element).
     *
     * @param jsonArray The JSONArray to check
     * @return true if JSONArray has elements, false otherwise
     */
    public static boolean isNotEmpty(JSONArray jsonArray) {
        return ! isEmpty(jsonArray);
    }

    /**
     * Checks if the provided JSONObject is not empty (contains at least one key-value pair).
     *
     * @param jsonObject The JSONObject to check
     * @return true if JSONObject has pairs, false otherwise
     */
    public static boolean isNotEmpty(JSONObject jsonObject) {
        return ! isEmpty(jsonObject);
    }

    /**
     * Checks if the provided array is not empty (contains at least one element).
     *
     * @param <T> The type of elements in the array
     * @param arr The array to check
     * @return true if array has elements, false otherwise
     */
    public static <T> boolean isNotEmpty(T[] arr) {
        return ! isEmpty(arr);
    }
}
