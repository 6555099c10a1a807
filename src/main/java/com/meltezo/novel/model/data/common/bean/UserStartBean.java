/*
 * Gson model holding whether the user has already chosen reading hobbies.
 */
package com.meltezo.novel.model.data.common.bean;

import com.google.gson.annotations.SerializedName;

public class UserStartBean {

    @SerializedName(value = "isChooseReadHobby")
    private boolean isChooseReadHobby;

    public boolean isChooseReadHobby() {
        return isChooseReadHobby;
    }
}
