/*
 * Keys, an id and a sentinel shared by search code; the nested annotation types only hold int type
 * codes and state strings.
 */
package com.xiaomi.children.search.constants;

public final class SearchConstants {
    public static final String SEARCH_ID = "2069";
    public static final int INVALID_TYPE = -1;
    public static final String KEY_SEARCH_TYPE = "key_search_type";
    public static final String KEY_SEARCH = "key_search";

    public @interface SearchType {
        int TYPE_ONE = 1;

        int TYPE_TWO = 2;

        int TYPE_THREE = 3;

        int TYPE_FOUR = 4;
    }

    public @interface SearchState {
        String NO_RESULT = "noResult";
        String SEARCH = "search";
        String RESULT = "result";
    }
}
