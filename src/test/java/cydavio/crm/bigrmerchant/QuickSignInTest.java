package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import cydavio.crm.bigrmerchant.Activity.Dashboard;
import cydavio.crm.bigrmerchant.Activity.MainActivity;
import cydavio.crm.bigrmerchant.fragment.HomeFragment;

import org.junit.Test;

public class QuickSignInTest extends StandInTest {
    @Test
    public void bothFieldsAreRequiredThenDashboardShowsHome() {
        MainActivity main = start(MainActivity.class, null);
        refusesEachBlankField(main, "Fields can not be empty");
        type(main, R.id.member_organizationno, MERCHANT);
        main.findViewById(R.id.signIn).performClick();
        Dashboard dashboard = start(Dashboard.class, awaitStarted(Dashboard.class));
        Fragment home = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(home instanceof HomeFragment);
        assertNotNull(home.getView());
    }
}
