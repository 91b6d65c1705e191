package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cydavio.crm.bigrmerchant.Activity.Dashboard;
import cydavio.crm.bigrmerchant.Activity.LoginActivity;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test class against a fresh back-end stand-in (stubs/server.js on 127.0.0.1:8089, the
 * address in R.string.bigrurl), so what one class changes on the server does not reach another.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    private static Process server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = new ProcessBuilder("node", "stubs/server.js").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stand-in.log"))).start();
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8089)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("the stand-in did not start");
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** Replies come on loopj's threads and are handed to the main looper: run it until done. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next activity started and returns its intent, which must open the class. */
    public static Intent awaitStarted(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        return next[0];
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Fills in the login screen, signed out, and clicks sign in; returns the screen. */
    public static LoginActivity clickSignIn(String user, String password) {
        prefs().edit().clear().commit(); // signed out, or the stored session opens Dashboard at once
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.member_organizationno, user);
        type(login, R.id.member_password, password);
        login.findViewById(R.id.signIn).performClick();
        return login;
    }

    /** Signs in on the login screen as a user does; returns the Dashboard intent it starts. */
    public static Intent signIn(String user, String password) {
        clickSignIn(user, password);
        return awaitStarted(Dashboard.class);
    }

    /** Clicks sign in on a sign-in screen with each of its two fields blank in turn: both are refused. */
    public static void refusesEachBlankField(Activity screen, String message) {
        type(screen, R.id.member_organizationno, MERCHANT);
        screen.findViewById(R.id.signIn).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(screen, R.id.member_organizationno, "");
        type(screen, R.id.member_password, MERCHANT_PASSWORD);
        screen.findViewById(R.id.signIn).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    public static final String MERCHANT = "merchant1", MERCHANT_PASSWORD = "Merchant@123";
    public static final String OUTLET = "outlet1", OUTLET_PASSWORD = "Outlet@123";
}
