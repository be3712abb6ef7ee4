/*
 * Keeps recent search words as one JSON array string in shared preferences under a single key. add
 * reads the whole list through getHistory, moves the word to the front, trims to the cap and
 * writes the array back. getHistory returns an empty list when nothing is saved.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.lib.utility.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 搜索历史：最近搜索的词，新的在前，不重复，最多保存 MAX_COUNT 个
 */
public class SearchHistoryHelper {

    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final int MAX_COUNT = 10;

    public static void add(Context context, SearchWord searchWord) {
        // A null context or word, or a word with empty text, leaves the saved history unchanged.
        if (context == null || searchWord == null || TextUtils.isEmpty(searchWord.w)) {
            return;
        }
        ArrayList<String> words = getHistory(context);
        // Removal uses equality, so a repeated word moves to the front rather than appearing
        // twice; for example, [a, b, c] plus b gives [b, a, c].
        words.remove(searchWord.w);
        words.add(0, searchWord.w);
        // With ten words saved, a new word makes eleven and the last, oldest entry is dropped.
        while (words.size() > MAX_COUNT) {
            words.remove(words.size() - 1);
        }
        new SharedPreferencesUtils(context).put(KEY_SEARCH_HISTORY, new JSONArray(words).toString());
    }

    public static ArrayList<String> getHistory(Context context) {
        ArrayList<String> words = new ArrayList<>();
        String saved = new SharedPreferencesUtils(context).getString(KEY_SEARCH_HISTORY);
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    words.add(array.getString(i));
                }
            } catch (JSONException e) {
                // On a parse error, the words already read are still returned and the next add
                // overwrites the stored text.
                e.printStackTrace();
            }
        }
        return words;
    }
}
