package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's keyword suggestions. It answers, on the main thread, with
 * the keyword itself and, when a city is given, the keyword prefixed with the city; an empty
 * keyword answers RESULT_NOT_FOUND with no suggestions. After destroy() nothing answers.
 */
public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        String city = option.city == null ? "" : option.city.trim();
        if (keyword.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
            suggestions.add(suggestion(keyword, city));
            if (!city.isEmpty() && !keyword.startsWith(city)) {
                suggestions.add(suggestion(city + keyword, city));
            }
            result.allSuggestions = suggestions;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static SuggestionResult.SuggestionInfo suggestion(String key, String city) {
        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
        info.key = key;
        info.city = city;
        return info;
    }
}
