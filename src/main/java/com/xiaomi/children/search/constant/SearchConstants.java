/*
 * Search page code, bundle-style keys, four int search types with -1 as the invalid value, and the
 * three string states the search page moves through.
 */
package com.xiaomi.children.search.constant;

public final class SearchConstants {
    public static final String PAGE_CODE = "2069";
    public static final int INVALID_TYPE = -1;
    public static final String KEY_SEARCH = "key_search";
    public static final String KEY_SEARCH_TYPE = "key_search_type";

    public @interface SearchType {
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
        int TYPE_THREE = 3;
        int TYPE_FOUR = 4;
    }

    public @interface SearchState {
        String SEARCH = "search";
        String RESULT = "result";
        String NO_RESULT = "noResult";
    }
}
