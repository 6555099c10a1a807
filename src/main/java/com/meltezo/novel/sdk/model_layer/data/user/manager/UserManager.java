/*
 * Holds the current account in memory and in UserPrefs as Gson JSON encrypted by DesUtils, and
 * drives login, guest registration and logout. Each incoming account goes through updateUser,
 * which saves a changed ticket, sets gender in AppSettings and persists the encrypted copy;
 * onLogin then wipes and resyncs the bookshelf and reading history. The static checks sort the
 * state into no user, a user with id 0, a guest with a positive id and no mobile or open id, or a
 * full login.
 */
package com.meltezo.novel.sdk.model_layer.data.user.manager;

import android.content.ComponentName;
import android.content.Intent;

import com.meltezo.novel.sdk.model_layer.crypto.DesUtils;
import com.meltezo.novel.sdk.model_layer.callback.DataResponse;
import com.meltezo.novel.sdk.model_layer.callback.ResponseObserver;
import com.meltezo.novel.sdk.model_layer.data.user.UserInfoManager;
import com.meltezo.novel.sdk.model_layer.data.user.bean.UserInfoBean;
import com.meltezo.novel.sdk.model_layer.data.user.prefs.UserPrefs;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.buseness.NovelSdk;
import com.meltezo.novel.sdk.buseness.reader.timing.AvoidAdManager;
import com.meltezo.novel.sdk.utils.ContextHolder;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.thread.task.BackgroundTask2;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

/**
 * 用户信息管理类
 **/
public class UserManager {

    private Gson gson = new Gson();
    /**
     * Set while a guest registration is in flight so autoLogin does not start a second one; every
     * registerGuest callback clears it.
     */
    private boolean loggingIn = false;
    private static UserManager instance;
    private UserInfoBean user;

    public UserManager() {
        this.user = this.loadStoredUser();
    }

    /**
     * Creates the instance on first call under a class lock; the constructor reads the stored user
     * at that moment.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }

        return instance;
    }

    /**
     * If encryption throws, the failure is logged and prefs keep their previous value, so the
     * in-memory user and the stored copy can differ until the next save.
     */
    private void saveEncrypted(UserInfoBean user) {
        String userJson = gson.toJson(user);
        String encrypted;
        try {
            encrypted = DesUtils.encrypt(userJson, "ENCRYPTION_KEY_PLACEHOLDER");
        } catch (Exception e) {
            Logger.error(UserManager.class.toString(), "login信息失败." + e.getMessage());
            return;
        }

        UserPrefs.getInstance().setUserInfo(encrypted);
    }

    /**
     * Example: user id 12 with an empty mobile and an open id set gives true; id 12 with both
     * empty is a guest instead; id 0 is neither.
     */
    public static boolean isLoggedIn() {
        return getInstance().getUser() != null && getInstance().getUser().getUserId() > 0L && (StringUtils.isNotEmpty(getInstance().getMobile()) || StringUtils.isNotEmpty(getInstance().getOpenId()));
    }


    public static boolean isUserNull() {
        return getInstance().getUser() == null;
    }

    public static boolean isGuest() {
        return getInstance().getUser() != null && getInstance().getUserId() > 0L && StringUtils.isEmpty(getInstance().getMobile()) && StringUtils.isEmpty(getInstance().getOpenId());
    }

    /**
     * True exactly when a user is held with a positive id, since the guest and logged-in checks
     * together cover both the empty and the non-empty contact cases.
     */
    public static boolean isAuthenticated() {
        return isGuest() || isLoggedIn();
    }

    public static String getTicket() {
        return UserPrefs.getInstance().getTicket();
    }

    public static void login() {
        // App type 0 opens the login screen by class name and drops the current user; any other
        // type refetches the user for the id the SDK reports.
        if (NovelSdk.getInstance().getAppType() == 0) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(ContextHolder.getContext(), "com.meltezo.novel.user.activity.LoginActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextHolder.getContext().startActivity(intent);
                // Cleared only after startActivity returns; if starting throws, the stored user is
                // kept.
                getInstance().clearUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getInstance().refreshUser();
        }
    }

    //转换上次登录信息
    private UserInfoBean loadStoredUser() {
        if (StringUtils.isNotEmpty(UserPrefs.getInstance().getUserInfo())) {
            String decrypted = DesUtils.decrypt(UserPrefs.getInstance().getUserInfo(), "ENCRYPTION_KEY_PLACEHOLDER");
            try {
                // A JSON parse failure is printed and the method falls through to return null, so
                // the manager starts with no user.
                return gson.fromJson(decrypted, UserInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void clearUser() {
        this.user = null;
        UserPrefs.getInstance().setUserInfo("");
    }

    public void onLogin(UserInfoBean user) {
        // Stores the account first so the resync tasks below see it as authenticated when they
        // check.
        this.updateUser(user);
        if (StringUtils.isNotEmpty(user.getMobile())) {
            UserPrefs.getInstance().setMobile(user.getMobile());
        }
        // The clear-then-sync work is queued, and the method goes on to post the refresh event and
        // reload the ad config without waiting for it; clearing before syncing drops the previous
        // account's rows.
        ViewClicks.execute(new BackgroundTask2<Object>() {
            @Override
            public void doInBackground() {
                BookshelfManager.getInstance().clearLocal();
                ReadHistoryManager.getInstance().clearLocal();
                BookshelfManager.getInstance().checkAndSync();
                ReadHistoryManager.getInstance().checkAndSync();
            }
        });
        //完成后刷新数据
        EventBus.getInstance().post(new Event("common/store/refresh_data_event", null));

        // 重设定时屏蔽信息数据
        AvoidAdManager.getInstance().reloadConfig();

    }


    public void refreshUser() {
        UserInfoManager.getInstance().getUserInfo(NovelSdk.getInstance().getUserId())
                .subscribe(new ResponseObserver<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        if (EmptyUtils.isNotEmpty(data)) {
                            onLogin(data);
                        }
                    }

                    @Override
                    public void showToast(String toast) {
                    }
                });
    }

    public void updateUser(UserInfoBean user) {
        if (EmptyUtils.isEmpty(user)) {
            return;
        }

        String oldTicket = UserPrefs.getInstance().getTicket();
        // && binds before ||, so the ticket is saved when a stored user has a different id, or
        // when the incoming ticket is non-empty and differs from prefs. Example: stored id 5,
        // incoming id 5 with ticket "b" while prefs hold "a" saves "b".
        if (EmptyUtils.isNotEmpty(this.user) && user.getUserId() != this.user.getUserId() || StringUtils.isNotEmpty(user.getTicket()) && !StringUtils.equals(oldTicket, user.getTicket())) {
            UserPrefs.getInstance().setTicket(user.getTicket());
        }
        AppSettings.getInstance().setGender(user.getGender());
        this.user = user;
        this.saveEncrypted(user);

    }

    public void autoLogin() {
        if (!this.loggingIn) {
            // Runs only for app type 0 and a held user whose id is 0, the state registerGuest
            // leaves after a failure; with no user at all nothing happens.
            if (NovelSdk.getInstance().getAppType() == 0 && EmptyUtils.isNotEmpty(user) && this.user.getUserId() == 0L) {
                this.registerGuest();
            }
        }
    }

    public Flowable<DataResponse<Object>> logout() {
        // The clearing runs only once the caller subscribes, and on each emitted response without
        // checking its content; an error emits nothing, so the user is kept.
        return UserInfoManager.getInstance().logout().doOnNext(new Consumer<DataResponse<Object>>() {
            @Override
            public void accept(DataResponse<Object> dataResponse) {
                UserManager.this.clearUser();

                ViewClicks.execute(new BackgroundTask2<Object>() {
                    @Override
                    public void doInBackground() {
                        BookshelfManager.getInstance().clearLocal();
                        ReadHistoryManager.getInstance().clearLocal();
                        AppSettings.getInstance().setGender(2);
                    }
                });

            }
        });

    }

    public UserInfoBean getUser() {
        return this.user;
    }

    public long getUserId() {
        return EmptyUtils.isEmpty(this.user) ? 0L : this.user.getUserId();
    }

    public String getUserIdString() {
        return StringUtils.valueOf(getUserId());
    }

    public String getMobile() {
        return EmptyUtils.isEmpty(this.user) ? "" : this.user.getMobile();
    }

    public String getOpenId() {
        return EmptyUtils.isEmpty(this.user) ? "" : this.user.getOpenId();
    }

    public void uploadGender() {
        UserInfoManager.getInstance().updateUser().subscribe(new ResponseObserver<Object>() {
            @Override
            public void showToast(String toast) {
            }

            @Override
            public void onSuccess(Object data) {
            }
        });
    }

    public void registerGuest() {
        // Returns at once for any user with a positive id; a missing user or one with id 0 goes on
        // to register.
        if (isAuthenticated()) {
            return;
        }
        this.loggingIn = true;
        UserInfoManager.getInstance().register().compose(ViewClicks.applySchedulers()).subscribe(new ResponseObserver<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                UserManager.this.updateUser(data);
                UserManager.this.loggingIn = false;
                // Success stores the new guest through updateUser and marks in prefs that a
                // visitor account was made.
                UserPrefs.getInstance().markVisitorUserGenerated();
            }

            @Override
            public void showToast(String toast) {
                // Here and in showToastDetailed a user with id 0 is stored, the state autoLogin
                // looks for before trying again.
                UserManager.this.loggingIn = false;
                UserInfoBean user = new UserInfoBean();
                user.setUserId(0L);
                UserManager.this.updateUser(user);
            }

            @Override
            public void showToastDetailed(String toast, Object data) {
                UserManager.this.loggingIn = false;
                UserInfoBean user = new UserInfoBean();
                user.setUserId(0L);
                UserManager.this.updateUser(user);
            }
        });
    }
}
