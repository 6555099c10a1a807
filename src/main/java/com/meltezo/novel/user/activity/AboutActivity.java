/*
 * About screen. It puts the app version name in the version label and sets the title bar text
 * through getTitleText. Tapping the agreement text opens the user agreement in
 * SimpleLandingActivity with an empty second argument.
 */
package com.meltezo.novel.user.activity;

import android.widget.TextView;

import com.meltezo.novel.sdk.utils.AppUtils;
import com.meltezo.novel.R;
import com.meltezo.novel.sdk.base.activity.SimpleActivity;
import com.meltezo.novel.sdk.buseness.landing.activity.SimpleLandingActivity;
import com.meltezo.novel.sdk.utils.rx.ViewClicks;
import com.meltezo.novel.sdk.utils.click.observer.ClickObserver;

public class AboutActivity extends SimpleActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        TextView tv_version = findView(R.id.tv_version);
        tv_version.setText("版本：" + AppUtils.getVersionName());

        TextView tv_agreement = findView(R.id.tv_agreement);
        // bindToLifecycle ends the click subscription with the activity's lifecycle, so the
        // anonymous observer stops handling clicks once the page is torn down.
        ViewClicks.clicks(tv_agreement).compose(bindToLifecycle())
                .subscribe(new ClickObserver<Object>() {
                    @Override
                    public void onClick(Object o) {
                        SimpleLandingActivity.start(AboutActivity.this, "https://www.reader.example/agreement/user_protocol.html", "");
                    }
                });
    }

    @Override
    protected CharSequence getTitleText() {
        return "关于我们";
    }

}
