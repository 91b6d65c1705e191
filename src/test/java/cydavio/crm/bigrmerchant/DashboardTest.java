/*
 * Drives Dashboard after a merchant sign-in. It first checks that NotificationService is the next
 * service started, then waits for the dashboard's cached branch list to hold two outlets. It then
 * clicks each bottom-navigation item and checks which fragment fills frame_container. Back from
 * the last tab must return to Home with the first menu item checked again.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;

import cydavio.crm.bigrmerchant.Activity.Dashboard;
import cydavio.crm.bigrmerchant.Notification.NotificationService;
import cydavio.crm.bigrmerchant.fragment.AccountFragment;
import cydavio.crm.bigrmerchant.fragment.ComingSoonFragment2;
import cydavio.crm.bigrmerchant.fragment.ComingSoonFragment3;
import cydavio.crm.bigrmerchant.fragment.HomeFragment;
import cydavio.crm.bigrmerchant.fragment.VoucherFragment;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DashboardTest extends StandInTest {
    /**
     * Clicks the menu item unless item is 0, which reads the current page without a click, and
     * returns the class of the fragment now in frame_container.
     */
    static Class<?> tab(Dashboard d, int item) {
        if (item != 0) d.findViewById(item).performClick();
        await(() -> true);
        return d.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass();
    }

    @Test
    public void tabsShowTheirPagesAndBackReturnsHome() throws Exception {
        Dashboard d = start(Dashboard.class, signIn(MERCHANT, MERCHANT_PASSWORD));
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // branches is private in Dashboard, so reflection reads it; the list object is fetched
        // once and polled, so the await relies on Dashboard filling this same list rather than
        // replacing it.
        Field cached = Dashboard.class.getDeclaredField("branches");
        cached.setAccessible(true);
        List<?> branches = (List<?>) cached.get(d);
        await(() -> branches.size() == 2);
        assertEquals(HomeFragment.class, tab(d, 0));
        assertEquals(VoucherFragment.class, tab(d, R.id.navigation_myvoucher));
        assertEquals(ComingSoonFragment2.class, tab(d, R.id.navigation_myadvertisement));
        assertEquals(ComingSoonFragment3.class, tab(d, R.id.navigation_directpurchase));
        assertEquals(AccountFragment.class, tab(d, R.id.navigation_new_myaccount));
        // Back is pressed on the account tab; Home must come back rather than the activity
        // closing.
        d.onBackPressed();
        assertEquals(HomeFragment.class, tab(d, 0));
        assertTrue(((BottomNavigationView) d.findViewById(R.id.navigation)).getMenu().getItem(0).isChecked());
    }
}
