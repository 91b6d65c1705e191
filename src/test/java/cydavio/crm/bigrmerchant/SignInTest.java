/*
 * Signs in through the login screen against the server StandInTest runs. It checks what sign-in
 * stores in the default preferences, which inputs are refused, and that a stored session skips the
 * form. Values such as 201, MC1001 and the three news items come from the data that server serves.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cydavio.crm.bigrmerchant.Activity.Dashboard;
import cydavio.crm.bigrmerchant.Activity.ForgotPassword;
import cydavio.crm.bigrmerchant.Activity.LoginActivity;
import cydavio.crm.bigrmerchant.model.NewsItem;

import java.util.ArrayList;

import org.junit.Test;

public class SignInTest extends StandInTest {
    @Test
    public void signInStoresTheUserAndOpensDashboardWithTheNews() {
        Intent dashboard = signIn(MERCHANT, MERCHANT_PASSWORD);
        assertEquals("201", prefs().getString("sessionid", ""));
        assertEquals("MC1001", prefs().getString("merchantcode", ""));
        // The news list travels in the Dashboard intent as a serializable ArrayList, so it is read
        // back with an unchecked cast.
        assertEquals(3, ((ArrayList<NewsItem>) dashboard.getSerializableExtra("newsextra")).size());
    }

    @Test
    public void blankFieldsWrongPasswordAndOtherRolesAreRefused() {
        LoginActivity login = start(LoginActivity.class, null);
        // Both blank-field refusals must come before any request is made.
        refusesEachBlankField(login, "Field can not be blank");
        type(login, R.id.member_organizationno, MERCHANT);
        type(login, R.id.member_password, "Wrong@123");
        login.findViewById(R.id.signIn).performClick();
        // A wrong password and a user of another role get different texts, and awaitToast matches
        // exactly, so each refusal is checked to be the one expected.
        awaitToast("Invalid Credntials");
        type(login, R.id.member_organizationno, "member1");
        type(login, R.id.member_password, "Member@123");
        login.findViewById(R.id.signIn).performClick();
        awaitToast("Invalid Credentials");
        // Neither refusal may store a session or open a screen.
        assertFalse(prefs().contains("sessionid"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void outletSignInStoresItsBranch() {
        // An outlet user stores its role and its branch's id and name, as well as the fields a
        // merchant stores.
        signIn(OUTLET, OUTLET_PASSWORD);
        assertEquals("15", prefs().getString("merchantrole", ""));
        assertEquals("31", prefs().getString("branchid", ""));
        assertEquals("Sunrise Bakery Central", prefs().getString("branchname", ""));
    }

    @Test
    public void lostPasswordOpensForgotPassword() {
        start(LoginActivity.class, null).findViewById(R.id.lostPassword).performClick();
        awaitStarted(ForgotPassword.class);
    }

    @Test
    public void aStoredSessionOpensDashboardWithTheNewsAtOnce() {
        signIn(MERCHANT, MERCHANT_PASSWORD);
        // The session from the sign-in above is still stored, since only clickSignIn clears the
        // preferences. Starting the login screen must then open Dashboard with the news, without
        // any click.
        start(LoginActivity.class, null);
        Intent dashboard = awaitStarted(Dashboard.class);
        assertEquals(3, ((ArrayList<NewsItem>) dashboard.getSerializableExtra("newsextra")).size());
    }
}
