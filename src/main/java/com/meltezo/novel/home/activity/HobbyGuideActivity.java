/*
 * Lets the user pick a boy or girl reading preference, in one of two modes chosen by the caller
 * through start. With type 0 the check boxes and Next button are hidden, and tapping either row
 * saves the gender at once and moves on to the category picker or home. With another type the
 * boxes stay visible, Next commits the choice, and the gender is uploaded. selectType and
 * chooseReadHobby are read from the intent in onHandleIntent and steer initView, selectGender,
 * back handling and onDestroy.
 */
package com.meltezo.novel.home.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.model.prefs.CommonPrefs;
import com.meltezo.novel.sdk.base.activity.SimpleActivity;
import com.meltezo.novel.sdk.model_layer.data.analytics.AppEventTracker;
import com.meltezo.novel.sdk.model_layer.data.analytics.UmengEvent;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.sdk.model_layer.settings.AppSettings;
import com.meltezo.novel.sdk.utils.event.Event;
import com.meltezo.novel.sdk.utils.event.EventBus;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;

public class HobbyGuideActivity extends SimpleActivity {

    /**
     * Mode passed as "param_type". 0 is the guide flow. 1 is the flow that allows back and posts a
     * store refresh on destroy. A missing extra reads as 0.
     */
    private int selectType;
    /**
     * Only consulted in mode 0: true sends the user on to HobbySortGuideActivity, false straight
     * to home tab 0.
     */
    private boolean chooseReadHobby;

    private CheckBox boyBox;
    private CheckBox girlBox;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * activity.
     */
    public static void start(Context context, int type, boolean chooseReadHobby) {
        Intent intent = new Intent(context, HobbyGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param_type", type);
        intent.putExtra("param_is_choose_read_hobby", chooseReadHobby);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hobby_guide;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        selectType = intent.getIntExtra("param_type", 0);
        chooseReadHobby = intent.getBooleanExtra("param_is_choose_read_hobby", false);
    }

    @Override
    protected void initView() {
        boyBox = findView(R.id.cb_boy);
        girlBox = findView(R.id.cb_girl);
        TextView txtNext = findView(R.id.tv_go_read);
        // gender: 0 = boy, 1 = girl
        switch (AppSettings.getInstance().getGender()) {
            // Pre-checks the box matching the saved gender. Any other stored value leaves both
            // boxes as the layout sets them.
            case 0:

                boyBox.setChecked(true);
                girlBox.setChecked(false);
                break;
            case 1:

                boyBox.setChecked(false);
                girlBox.setChecked(true);
                break;
        }
        // In mode 0 the boxes and Next are hidden, so the row taps below are the only way to
        // choose. In other modes Next is needed to confirm.
        if (selectType == 0) {
            boyBox.setVisibility(View.GONE);
            girlBox.setVisibility(View.GONE);
            txtNext.setVisibility(View.GONE);
        } else {
            boyBox.setVisibility(View.VISIBLE);
            girlBox.setVisibility(View.VISIBLE);
            txtNext.setVisibility(View.VISIBLE);
        }
        // These two listeners keep the boxes mutually exclusive: checking one unchecks the other.
        // Unchecking one leaves the other alone, so both can end up unchecked, which the Next
        // handler guards against.
        boyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    girlBox.setChecked(false);
                }
            }
        });
        girlBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boyBox.setChecked(false);
                }
            }
        });
        // A row tap checks its own box, and the listeners clear the other. In mode 0 the tap also
        // commits immediately and sends analytics value "1" for boy or "2" for girl.
        ViewClicks.clicks(findView(R.id.ll_boy)).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                if (!boyBox.isChecked()) {
                    boyBox.setChecked(true);
                    girlBox.setChecked(false);
                }
                if (selectType == 0) {
                    selectGender(0);
                    UmengEvent.create("genderbutton_click").put("click", "1").send(); // 事件统计-性别选择
                }
            }
        });
        ViewClicks.clicks(findView(R.id.ll_girl)).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                if (!girlBox.isChecked()) {
                    girlBox.setChecked(true);
                    boyBox.setChecked(false);
                }
                if (selectType == 0) {
                    selectGender(1);
                    UmengEvent.create("genderbutton_click").put("click", "2").send(); // 事件统计-性别选择
                }
            }
        });
        ViewClicks.clicks(findView(R.id.tv_go_read)).compose(bindToLifecycle()).subscribe(new ClickObserver<Object>() {
            @Override
            public void onClick(Object o) {
                // Example: with the boy box checked, 0 is passed; with the girl box checked, 1 is
                // passed; with neither checked, a toast shows and the screen stays.
                if (!boyBox.isChecked() && !girlBox.isChecked()) {
                    ToastUtils.showCenterToast("请选择您的阅读偏好");
                    return;
                }
                selectGender(boyBox.isChecked() ? 0 : 1);
            }
        });
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.transparent(true).setDarkFont(true).apply();
    }

    /**
     * Saves the gender and then branches. Guide mode opens the category picker or home tab 0. Mode
     * 1 uploads the gender instead. Both paths mark the guide as shown and finish.
     */
    private void selectGender(int gender) {
        AppSettings.getInstance().setGender(gender);
        AppEventTracker.trackElementClick("性别选择页", "开始阅读");
        if (selectType == 0) {
            if(chooseReadHobby) {
                HobbySortGuideActivity.start(this);
            } else {
                HomeActivity.start(this, 0);
            }
        } else {
            UserManager.getInstance().uploadGender();
        }
        CommonPrefs.getInstance().setShowGenderGuide();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only mode 1 hands back to the default behaviour. In every other mode back is ignored,
        // and the screen stays until a gender is committed.
        if (selectType == 1) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy in mode 1, including leaving by back without choosing anything.
        if (selectType == 1) {
            //通知书库刷新数据
            EventBus.getInstance().post(new Event("common/store/refresh_data_event", null));
        }
    }
}
