/*
 * Tests the login screen, opened through LoginActivity.start and started with startNext: phone
 * login with the code the server sent, the ll_wechat_login button, and a malformed number refused
 * on the device. Results are read from the latest toast, from the next started activity and from
 * UserManager's stored user.
 */
package com.meltezo.novel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.meltezo.novel.R;
import com.meltezo.novel.home.ScreenCase;
import com.meltezo.novel.home.activity.HomeActivity;
import com.meltezo.novel.sdk.model_layer.data.user.manager.UserManager;
import com.meltezo.novel.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * Job 13: logging in with a phone number and the code the server sent, or with WeChat.
 */
public class LoginTest extends ScreenCase {

    private static LoginActivity open() {
        LoginActivity.start(RuntimeEnvironment.getApplication(), 0);
        return startNext(LoginActivity.class);
    }

    @Test
    public void phoneLoginRefusesAWrongCodeAndTakesTheSentOne() throws Exception {
        LoginActivity login = open();
        TextView countDown = login.findViewById(R.id.tv_count_down);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
        countDown.performClick();
        waitUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the button shows a count-down ending in "s" instead of its send
        // label.
        assertTrue(countDown.getText().toString(), countDown.getText().toString().endsWith("s"));
        // sentCode gives the code the server holds for the number; the last test shows it is null
        // when nothing was sent.
        String code = sentCode("13800138000");

        // Only the first digit changes, to one that surely differs: a code starting with 9 gets 0,
        // any other gets 9. For example, 483920 becomes 983920.
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        ((EditText) login.findViewById(R.id.et_code)).setText(wrong);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Time goes by before the second tap on the same login button, so the repeated click is
        // not dropped.
        pass(1000);
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("13800138000", UserManager.getInstance().getMobile());
        // A successful login also finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatLoginLogsIn() {
        LoginActivity login = open();
        login.findViewById(R.id.ll_wechat_login).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(UserManager.getInstance().getOpenId().startsWith("stub_openid_"));
        assertTrue(UserManager.isLoggedIn());
    }

    @Test
    public void aMalformedNumberIsRefusedBeforeAnythingIsSent() throws Exception {
        LoginActivity login = open();
        TextView countDown = login.findViewById(R.id.tv_count_down);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("12345678901");
        countDown.performClick();
        // The toast is checked with no wait: the number is refused before any request starts.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_code)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // Time is left for any request to run, so the null checks below mean nothing was sent, not
        // that nothing was sent yet.
        pass(500);
        // The send label is unchanged, so no count-down started.
        assertEquals("发送验证码", countDown.getText().toString());
        assertNull(sentCode("12345678901"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
