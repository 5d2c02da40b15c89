package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK's suggestion callback, called on the main thread.
 */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
