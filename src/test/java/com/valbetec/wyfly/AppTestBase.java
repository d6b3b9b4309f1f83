package com.valbetec.wyfly;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valbetec.wyfly.customclass.XListView;
import com.valbetec.wyfly.ui.LoginActivity;
import com.valbetec.wyfly.ui.MainActivity;
import com.valbetec.wyfly.ui.MyInformationActivitiy;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import lawserver.LawServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end replacement once, points Url at it, and resets its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server is shared by every test in the JVM.
     */
    protected static final LawServer server = new LawServer("stubs/lawserver/seed.json");

    static {
        try {
            // Port 0 picks a free port. The returned address goes into "wyfly.server" before any
            // activity starts.
            System.setProperty("wyfly.server", server.start(0));
        } catch (Exception e) {
            // A failure here fails class initialisation, so every test in a subclass fails.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetServer() throws Exception {
        // Reloading the seed before each test keeps new accounts, passwords and nicknames from
        // leaking between tests.
        server.load();
    }

    @After
    public void unpaid() {
        // PayTask.answerPaid is static, so a test that sets it to paid would otherwise affect the
        // tests after it.
        PayTask.answerPaid(false);
    }

    /**
     * Runs the action while the back end can't be reached, as on a network failure, and lets the
     * failed requests be answered.
     */
    protected static <T> T offline(Supplier<T> action) {
        // Restarts on the same port read back from the property, so the address already handed out
        // stays valid. This happens in finally, so a failed action still brings the server back.
        server.stop();
        try {
            T result = action.get();
            // Settles while the server is still down, so the failed requests are answered before
            // it returns.
            settle();
            return result;
        } finally {
            try {
                server.start(java.net.URI.create(System.getProperty("wyfly.server")).getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets the answers still on their way arrive.
     */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the activity that the given one started last, as the system would.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started activity can be followed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Hands a finished activity's result back to the one that started it.
     */
    protected static void returnResult(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        // Passes the finished activity's own starting intent, so the result is matched to the
        // request that launched it.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling the main looper each round applies callbacks posted from background threads.
            // It polls every 20 ms for at most 5 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the handlers the app posts with a delay (its 2 s refresh and load-more).
     */
    protected static void later() {
        // Advances the looper's clock by 3 s, past the 2 s delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Rows of an XListView, its header and footer aside.
     */
    protected static int rows(XListView list) {
        // The header and the footer each count as one adapter item.
        return list.getAdapter().getCount() - 2;
    }

    protected static void loadMore(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // The last adapter position is the footer, and clicking it starts loading more.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        later();
    }

    protected static void pullDown(XListView list) {
        // A 495 px drag down within 10 ms, then release, pulls the header to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 500, 0));
        later();
    }

    protected static String header(XListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    protected static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        // The reset above keeps an older toast from ending this wait.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The control a user taps to reach this text: the text's view or the row holding it.
     */
    protected static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View view = root;
            // Climbs to the nearest clickable ancestor. A match with none is passed over. The
            // search is depth-first, so the first match in child order wins.
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                return view;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing to tap shows " + text, view);
        view.performClick();
    }

    /**
     * Logs in from 我的 (LoginActivity's shortcut "1" is 13800000001, an empty password 111111) and
     * answers the login screen once the server has answered.
     */
    protected static LoginActivity logIn(String name, String password) {
        MainActivity main = start();
        tap(main, "我的");
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.name, name);
        type(login, R.id.passward, password);
        // Resetting the toast lets the wait end on either a finish or a new toast, not an old one.
        ShadowToast.reset();
        tap(login, "登录");
        waitUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }

    /**
     * 我的, logged in with a shortcut.
     */
    protected static MyInformationActivitiy me(String shortcut) {
        MainActivity main = loggedIn(shortcut);
        tap(main, "我的");
        return follow(main, MyInformationActivitiy.class);
    }

    /**
     * Logs in with a shortcut and starts again from the main screen with the saved session.
     */
    protected static MainActivity loggedIn(String shortcut) {
        assertTrue(logIn(shortcut, "").isFinishing());
        return start();
    }
}
