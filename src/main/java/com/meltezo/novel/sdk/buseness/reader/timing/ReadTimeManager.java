/*
 * Keeps a running count of read minutes in UserPrefs and uploads it to the server. The stored
 * count is cleared only after the upload reports success, so after a failed upload it stays and is
 * sent again on the next call.
 */
package com.meltezo.novel.sdk.buseness.reader.timing;

import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.user.UserInfoManager;
import com.meltezo.novel.sdk.model_layer.data.user.prefs.UserPrefs;
import com.meltezo.novel.sdk.utils.log.Logger;

public class ReadTimeManager {

    private static ReadTimeManager instance;

    public static ReadTimeManager getInstance(){
        if(instance == null){
            synchronized (ReadTimeManager.class){
                if(instance == null){
                    instance = new ReadTimeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 阅读时间+1分钟
     */
    public void addReadMinute(){
        int readMinute = UserPrefs.getInstance().getReadMinute();
        // This reads and rewrites the stored value, adding exactly one minute per call.
        UserPrefs.getInstance().setReadMinute(readMinute + 1);
        Logger.log("ReadTimeManager", "+1分钟阅读时间");
    }

    /**
     * 上传阅读时间
     */
    public void uploadReadTime(){
        int readMinute = UserPrefs.getInstance().getReadMinute();
        // Nothing is sent while the count is zero.
        if(readMinute > 0){
            Logger.log("ReadTimeManager", "同步阅读时间，上传时间："+ readMinute +"分钟");
            UserInfoManager.getInstance().addReadMinutes(readMinute).subscribe(new ResponseObserver<Object>() {
                @Override
                public void showToast(String msg) {
                }

                @Override
                public void onSuccess(Object o) {
                    // Resetting to zero here, rather than before sending, keeps the minutes if the
                    // request fails.
                    UserPrefs.getInstance().setReadMinute(0);
                    Logger.log("ReadTimeManager", "上传成功");
                }
            });
        }
    }
}
