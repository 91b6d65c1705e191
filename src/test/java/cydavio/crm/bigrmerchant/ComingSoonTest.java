/*
 * Checks the gotohome control of the coming-soon screens in two places. As a standalone ComingSoon
 * activity, it must finish the activity. Inside Dashboard's advertisement tab, it must put
 * HomeFragment back in frame_container.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cydavio.crm.bigrmerchant.Activity.ComingSoon;
import cydavio.crm.bigrmerchant.Activity.Dashboard;
import cydavio.crm.bigrmerchant.fragment.HomeFragment;

import org.junit.Test;

public class ComingSoonTest extends StandInTest {
    @Test
    public void backClosesTheComingSoonScreen() {
        ComingSoon soon = start(ComingSoon.class, null);
        soon.findViewById(R.id.gotohome).performClick();
        assertTrue(soon.isFinishing());
    }

    @Test
    public void backOnAComingSoonTabReturnsHome() {
        Dashboard d = start(Dashboard.class, signIn(MERCHANT, MERCHANT_PASSWORD));
        d.findViewById(R.id.navigation_myadvertisement).performClick();
        // The condition is already true, so this await only gives the click's queued work a turn
        // before the next click.
        await(() -> true);
        d.findViewById(R.id.gotohome).performClick();
        await(() -> true);
        // The fragment is looked up again after the click, so a back that left the coming-soon
        // page in place fails here.
        assertEquals(HomeFragment.class, d.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
    }
}
