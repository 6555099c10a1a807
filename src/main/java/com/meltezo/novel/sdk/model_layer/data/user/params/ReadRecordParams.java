/*
 * Builds request parameter maps for reading-record calls. Each method starts from the shared base
 * map returned by buildParams and adds its own keys to it.
 */
package com.meltezo.novel.sdk.model_layer.data.user.params;

import com.meltezo.novel.sdk.model_layer.params.CommonParams;

import java.util.List;
import java.util.Map;

public class ReadRecordParams extends CommonParams {
    /**
     * Puts all five values under fixed keys. A null chapterName is stored as it is, because
     * nothing here replaces it.
     */
    public static Map<String, Object> createReadRecord(long bookId, long chapterId, String chapterName, long pos, long recordTime) {
        Map<String, Object> params = buildParams();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        params.put("chapterName", chapterName);
        params.put("pos", pos);
        params.put("recordTime", recordTime);
        return params;
    }

    /**
     * Joins the ids with commas and no trailing separator, so ["12","7","30"] becomes "12,7,30".
     * An empty list gives an empty string, and a null list throws before any key is added.
     */
    public static Map<String, Object> createBookIds(List<String> bookIds) {
        Map<String, Object> params = buildParams();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bookIds.size(); i++) {
            builder.append(bookIds.get(i));
            if (i < bookIds.size() - 1) {
                builder.append(",");
            }
        }
        params.put("bookIds", builder.toString());
        return params;
    }
}
