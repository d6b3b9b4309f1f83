/*
 * Drives the account screens of the app through Robolectric against the local back end that
 * AppTestBase starts and reloads before each test. Tests cover chat login and saved session, a
 * wrong password, registration and password reset with a code read from the server's console,
 * input checks, and the 我的 screen with its cache, update, logout, avatar and profile. Each test
 * starts from MainActivity and walks on by following the intents each screen starts, so the taps
 * must happen in the order a user would make them.
 */
package com.valbetec.wyfly;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.valbetec.wyfly.ui.AboutUs;
import com.valbetec.wyfly.ui.LoginActivity;
import com.valbetec.wyfly.ui.MainActivity;
import com.valbetec.wyfly.ui.MyHousekeeper;
import com.valbetec.wyfly.ui.MyInformationActivitiy;
import com.valbetec.wyfly.ui.MyOrderListActivity;
import com.valbetec.wyfly.ui.RegisterActivity;
import com.valbetec.wyfly.ui.UserProfileActivity;
import com.valbetec.wyfly.utils.Url;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Registration and password reset both open RegisterActivity from the login screen; link is
     * the text tapped there, "注册" or "忘记密码".
     */
    private static RegisterActivity register(String link) {
        MainActivity main = start();
        tap(main, "我的");
        LoginActivity login = follow(main, LoginActivity.class);
        tap(login, link);
        return follow(login, RegisterActivity.class);
    }

    /**
     * Asks for a code as a user does and reads it where the server prints it, its console.
     */
    private static String askCode(RegisterActivity register, String phone) {
        type(register, R.id.name, phone);
        // The server runs in this JVM and prints codes to System.out, so the stream is swapped for
        // a buffer and restored in finally, even when the toast assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            // Waiting for the success toast means the request has been answered before the console
            // is searched.
            assertEquals("发送成功！", toastAfter(() -> tap(register, "获取验证码")));
        } finally {
            System.setOut(out);
        }
        // Only a four-digit code printed after this exact phone number matches, so output for
        // other numbers is ignored.
        Matcher code = Pattern.compile("验证码 " + phone + ": (\\d{4})").matcher(console.toString());
        assertTrue(code.find());
        return code.group(1);
    }

    @Test
    public void logsInToTheChatAndSavesTheSession() {
        // Shortcut "1" with an empty password logs in as 13800000001. The test checks the chat
        // user, the UID saved in "wyf", the nickname of contact 101 and Constant.USERNAME.
        LoginActivity login = logIn("1", "");
        assertTrue(login.isFinishing());
        assertEquals("1", EMClient.getInstance().getCurrentUser());
        assertEquals("1", login.getSharedPreferences("wyf", 0).getString("UID", null));
        assertEquals("张律师", LYHelper.getInstance().getContactList().get("101").getNick());
        assertEquals("用户1", Constant.USERNAME);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The login screen stays open, the server's message is the latest toast, and Constant.UID
        // stays empty.
        LoginActivity login = logIn("2", "000000");
        assertFalse(login.isFinishing());
        assertEquals("手机号或密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("", Constant.UID);
    }

    @Test
    public void registersWithTheCodeAndTheChosenRole() {
        // The "注册" link passes type "1". After the code is sent, the button shows a countdown
        // ending in 秒 and can't be tapped until it ends.
        RegisterActivity register = register("注册");
        assertEquals("1", register.getIntent().getStringExtra("type"));
        tap(register, "我是律师");
        String code = askCode(register, "13812345678");
        waitUntil(() -> ((Button) register.findViewById(R.id.btn)).getText().toString().endsWith("秒"));
        assertFalse(register.findViewById(R.id.btn).isClickable());
        type(register, R.id.code, code);
        type(register, R.id.passward, "abcdef");
        register.findViewById(R.id.btn1).performClick();
        waitUntil(register::isFinishing);
        // The new lawyer account can log in at once; LUID stays empty after that login.
        assertTrue(logIn("13812345678", "abcdef").isFinishing());
        assertEquals("", Constant.LUID);
    }

    @Test
    public void resetsAPasswordWithTheCode() {
        // The reset screen is the same activity titled 忘记密码. Shortcut "2" fails with 111111
        // afterwards and succeeds with 222222.
        RegisterActivity reset = register("忘记密码");
        assertEquals("忘记密码", text(reset, R.id.title));
        type(reset, R.id.code, askCode(reset, "13800000002"));
        type(reset, R.id.passward, "222222");
        tap(reset, "确认");
        waitUntil(reset::isFinishing);
        assertFalse(logIn("2", "111111").isFinishing());
        assertTrue(logIn("2", "222222").isFinishing());
    }

    @Test
    public void registrationRejectsBadInput() {
        // Each fix leaves one error for the next tap. A number starting 120 shows the inline toast
        // view while typed, a 10-digit number fails first, then a 3-letter password, then a
        // 2-digit code, then a wrong code, which the server rejects. 13800000003 is already
        // registered, and 19912345678 still gets a code.
        RegisterActivity register = register("注册");
        type(register, R.id.name, "12012345678");
        assertEquals(View.VISIBLE, register.findViewById(R.id.toast).getVisibility());
        type(register, R.id.name, "1381234567");
        type(register, R.id.passward, "abcdef");
        type(register, R.id.code, "1234");
        assertEquals("请正确输入手机号", toastAfter(() -> tap(register, "注册")));
        type(register, R.id.name, "13812345678");
        type(register, R.id.passward, "abc");
        assertEquals("密码格式有误", toastAfter(() -> tap(register, "注册")));
        type(register, R.id.passward, "abcdef");
        type(register, R.id.code, "12");
        assertEquals("请正确输入验证码", toastAfter(() -> tap(register, "注册")));
        type(register, R.id.code, "1234");
        assertEquals("验证码错误", toastAfter(() -> tap(register, "注册")));
        type(register, R.id.name, "13800000003");
        assertEquals("该手机号已注册", toastAfter(() -> tap(register, "获取验证码")));
        askCode(register, "19912345678");
        assertFalse(register.isFinishing());
    }

    @Test
    public void meClearsTheCacheOffersTheUpdateAndLogsOut() throws Exception {
        MyInformationActivitiy me = me("1");
        assertEquals("用户1", text(me, R.id.username));
        File cached = new File(me.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        // The clear row is found by the text it shows now, which may differ from 清除缓存; after
        // clearing, the file is gone and the label reads 清除缓存 again.
        tap(me, text(me, R.id.clear));
        assertFalse(cached.exists());
        assertEquals("清除缓存", text(me, R.id.clear));

        tap(me, "检查更新");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the update dialog must start a VIEW intent for Url.apk.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(me).peekNextStartedActivity() != null);
        Intent download = shadowOf(me).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(Url.apk), download.getData());

        tap(me, "退出登录");
        assertTrue(me.isFinishing());
        // Logging out leaves LMOEBLE empty, and a fresh MainActivity has an empty UID and sends 我的
        // to the login screen.
        assertEquals("", me.getSharedPreferences("wyf", 0).getString("LMOEBLE", null));
        MainActivity again = start();
        assertEquals("", Constant.UID);
        tap(again, "我的");
        follow(again, LoginActivity.class);
    }

    @Test
    public void meShowsTheDefaultAvatarWhenThePictureCantBeHad() {
        MainActivity main = loggedIn("1");
        tap(main, "我的");
        // The server is down while 我的 opens, so the avatar request fails and a bitmap must still
        // be shown.
        MyInformationActivitiy me = offline(() -> follow(main, MyInformationActivitiy.class));
        assertNotNull(((BitmapDrawable) me.<ImageView>findViewById(R.id.avatar).getDrawable()).getBitmap());
    }

    @Test
    public void meLeadsToProfileOrdersHousekeeperAndAboutUs() {
        MyInformationActivitiy me = me("1");
        // follow takes the next started intent each time, so every tap is followed before the next
        // one.
        tap(me, "我的订单");
        follow(me, MyOrderListActivity.class);
        tap(me, "我的管家");
        follow(me, MyHousekeeper.class);
        tap(me, "关于我们");
        assertEquals("关于我们", text(follow(me, AboutUs.class), R.id.title));
        tap(me, "个人资料");
        UserProfileActivity profile = follow(me, UserProfileActivity.class);
        assertEquals("1", profile.getIntent().getStringExtra("uid"));
        assertTrue(profile.getIntent().getBooleanExtra("isedit", false));
    }

    @Test
    public void profileShowsTheUserAndSavesANewNickname() {
        MyInformationActivitiy me = me("1");
        tap(me, "个人资料");
        UserProfileActivity profile = follow(me, UserProfileActivity.class);
        // The phone arrives from the server after opening, hence the wait; the nickname saved here
        // must appear on reopening and on a new main screen's 我的.
        waitUntil(() -> text(profile, R.id.phone).equals("13800000001"));
        assertEquals("用户1", text(profile, R.id.nickname));
        type(profile, R.id.nickname, "小明");
        assertEquals("保存成功", toastAfter(() -> tap(profile, "保存")));
        tap(me, "个人资料");
        UserProfileActivity again = follow(me, UserProfileActivity.class);
        waitUntil(() -> text(again, R.id.nickname).equals("小明"));
        MainActivity next = start();
        tap(next, "我的");
        assertEquals("小明", text(follow(next, MyInformationActivitiy.class), R.id.username));
    }
}
