/*
 * Builds the form field maps for BookApi. Each method starts from the map that the inherited
 * buildParams returns and adds its own keys.
 */
package com.meltezo.novel.sdk.model_layer.data.book.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.Map;

public class BookParams extends CommonParams {

    public static Map<String, Object> bookIdParams(long bookId) {
        Map<String, Object> params = buildParams();
        params.put("bookId", bookId);
        return params;
    }

    public static Map<String, Object> keywordParams(String keywords) {
        Map<String, Object> params = buildParams();
        params.put("keywords", keywords);
        return params;
    }

    /**
     * For example, searchParams("abc", 2, 1) adds keywords=abc, type=1 and pageNum=2 to the base
     * map.
     */
    public static Map<String, Object> searchParams(String keywords, int pageNum, int type) {
        Map<String, Object> params = buildParams();
        params.put("keywords", keywords);
        params.put("type", type);
        params.put("pageNum", pageNum);
        return params;
    }

    public static Map<String, Object> chapterIdParams(long chapterId) {
        Map<String, Object> params = buildParams();
        params.put("chapterId", chapterId);
        return params;
    }
}
