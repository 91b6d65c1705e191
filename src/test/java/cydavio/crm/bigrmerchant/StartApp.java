/*
 * Starts the app under Robolectric from the package's launch intent and prints every visible view
 * that has an app id or text. It asserts nothing. With a user system property, it fills the login
 * fields, clicks sign in, and waits up to ten seconds for a started activity. It then prints the
 * latest toast and, if a screen was started, builds that screen, runs the looper once and prints
 * it too. Robolectric only records started intents, so each screen is built here from its intent's
 * component class.
 */
package cydavio.crm.bigrmerchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as the launcher does, against a running back-end stand-in, and
 * prints each screen it reaches. Not part of the test suite: README tells how to run it. With
 * -Duser= and -Dpassword= it signs in on the login screen and follows the screens that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // The launcher activity is resolved from the manifest rather than named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        print(screen);
        String user = System.getProperty("user"), password = System.getProperty("password");
        // Without -Duser only the first screen is printed.
        if (user == null) return;
        StandInTest.type(screen, R.id.member_organizationno, user);
        StandInTest.type(screen, R.id.member_password, password == null ? "" : password);
        screen.findViewById(R.id.signIn).performClick();
        // await with a condition that is already true runs the main looper once and returns, so
        // each pass delivers pending replies and then checks for a started activity until the
        // deadline.
        long end = System.currentTimeMillis() + 10000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            StandInTest.await(() -> true);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Printed whether or not a screen opened; with no toast shown it prints null.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        if (next != null) {
            Activity opened = Robolectric.buildActivity(activityClass(next), next).setup().get();
            StandInTest.await(() -> true);
            print(opened);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the activity by the class name in the intent's component, so the intent must
            // be explicit.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids whose top byte is 0x7f, the app's own resources, are looked up by name.
        // View.NO_ID (-1) fails the first test. An id such as 0x7f0a0012 shifted right by 24 gives
        // 0x7f and is named; a framework id with 0x01 gets no name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        // A view with neither id nor text prints nothing, but its children are still visited.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
