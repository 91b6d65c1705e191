/*
 * Signs in, builds Dashboard from the intent sign-in started and taps the voucher tab. It finds
 * the two voucher fragments among the child fragments of the tab shown in frame_container, then
 * checks their lists' counts, rows, redeem buttons and empty-state images. Because the fragments
 * and their list adapters appear only after the main looper has run transactions and replies,
 * every lookup polls through await.
 */
package cydavio.crm.bigrmerchant;

import static cydavio.crm.bigrmerchant.NewsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cydavio.crm.bigrmerchant.Activity.Dashboard;
import cydavio.crm.bigrmerchant.Activity.QrScanActivity;
import cydavio.crm.bigrmerchant.fragment.MyVoucherFragment;
import cydavio.crm.bigrmerchant.fragment.PurchasedVoucherFragment;

import org.junit.Test;

public class VoucherTest extends StandInTest {
    @Test
    public void voucherTabListsOwnAndPurchasedVouchers() {
        // Robolectric records but does not launch the started Dashboard, so it is built here from
        // that intent.
        Dashboard dashboard = start(Dashboard.class, signIn(MERCHANT, MERCHANT_PASSWORD));
        dashboard.findViewById(R.id.navigation_myvoucher).performClick();
        View mine = page(dashboard, MyVoucherFragment.class), bought = page(dashboard, PurchasedVoucherFragment.class);
        RecyclerView myList = mine.findViewById(R.id.recyclerview_myvoucher_list);
        RecyclerView boughtList = bought.findViewById(R.id.recyclerview_myvoucher_list);
        // Each adapter is set only once its list's reply has arrived.
        await(() -> myList.getAdapter() != null && boughtList.getAdapter() != null);
        assertEquals(2, myList.getAdapter().getItemCount());
        assertEquals("Voucher Name : Croissant Breakfast Set", text(row(myList, 0), R.id.voucherName));
        assertEquals(4, boughtList.getAdapter().getItemCount());
        assertEquals(View.GONE, row(boughtList, 1).findViewById(R.id.redeem).getVisibility());
        Button expired = row(boughtList, 2).findViewById(R.id.redeem);
        assertEquals("EXPIRED", expired.getText().toString());
        assertFalse(expired.isEnabled());
        // Rebinds the expired row's holder with position 0's data, as a recycled holder would be.
        // The button must be reset to Redeem and enabled, not keep the expired state.
        boughtList.getAdapter().bindViewHolder(boughtList.getChildViewHolder(row(boughtList, 2)), 0); // recycled
        assertEquals("Redeem", expired.getText().toString());
        assertTrue(expired.isEnabled());
        assertEquals(View.GONE, bought.findViewById(R.id.nodataimg).getVisibility());
        // Redeeming the first purchased voucher opens the scanner.
        row(boughtList, 0).findViewById(R.id.redeem).performClick();
        awaitStarted(QrScanActivity.class);
    }

    @Test
    public void emptyListsShowTheNoDataImage() {
        Intent signedIn = signIn(MERCHANT, MERCHANT_PASSWORD);
        // the seed has no signed-in user without vouchers: a merchant code and login without any
        prefs().edit()
                .putString("merchantcode", "MC9999").putString("userloginid", "203").commit();
        Dashboard dashboard = start(Dashboard.class, signedIn);
        dashboard.findViewById(R.id.navigation_myvoucher).performClick();
        // A raw Class array, since Java cannot create an array of the generic type.
        for (Class<? extends Fragment> type : new Class[] {MyVoucherFragment.class, PurchasedVoucherFragment.class}) {
            View page = page(dashboard, type);
            // Each page loads on its own, so each is awaited separately.
            await(() -> page.findViewById(R.id.nodataimg).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.recyclerview_myvoucher_list).getVisibility());
        }
    }

    /**
     * Polls until the tab's child fragment manager holds a fragment of the given type whose view
     * exists, then returns that view. If several fragments match, the last one in the list is
     * kept.
     */
    private static View page(Dashboard dashboard, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        await(() -> {
            Fragment tab = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            for (Fragment f : tab.getChildFragmentManager().getFragments()) if (type.isInstance(f)) found[0] = f;
            return found[0] != null && found[0].getView() != null;
        });
        return found[0].getView();
    }

    /**
     * Reads a TextView's text as a String, for comparison with the expected row text.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
