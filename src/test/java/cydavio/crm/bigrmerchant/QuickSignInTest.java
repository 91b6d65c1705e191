package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import cydavio.crm.bigrmerchant.Activity.Dashboard;
import cydavio.crm.bigrmerchant.Activity.LoginActivity;
import cydavio.crm.bigrmerchant.Activity.MainActivity;
import cydavio.crm.bigrmerchant.fragment.HomeFragment;

import org.junit.Test;

public class QuickSignInTest extends StandInTest {
    @Test
    public void bothFieldsAreRequiredThenTheLoginIsCheckedBeforeDashboardShowsHome() {
        MainActivity main = start(MainActivity.class, null);
        refusesEachBlankField(main, "Fields can not be empty");
        type(main, R.id.member_organizationno, MERCHANT);
        type(main, R.id.member_password, "Wrong@123");
        main.findViewById(R.id.signIn).performClick();
        // Robolectric records a started activity but does not launch it, so the test builds
        // LoginActivity from the captured intent to let it run the login check.
        start(LoginActivity.class, awaitStarted(LoginActivity.class));
        awaitToast("Invalid Credntials");
        // The organization field still holds MERCHANT from the failed attempt, so only the
        // password is retyped.
        type(main, R.id.member_password, MERCHANT_PASSWORD);
        main.findViewById(R.id.signIn).performClick();
        start(LoginActivity.class, awaitStarted(LoginActivity.class));
        Dashboard dashboard = start(Dashboard.class, awaitStarted(Dashboard.class));
        Fragment home = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(home instanceof HomeFragment);
        // A non-null view shows the fragment was created and its layout inflated, not just added.
        assertNotNull(home.getView());
    }
}
