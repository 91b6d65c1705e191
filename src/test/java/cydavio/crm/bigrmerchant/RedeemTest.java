/*
 * Tests redeeming a voucher by QR scan on a Dashboard signed in through StandInTest.signIn as a
 * merchant or an outlet. No real scanner runs: scan clicks the scan button and answers the started
 * activity with the text under a "Barcode" extra. Success toasts end in a redemption time that
 * changes from run to run, so they are matched by prefix only. Refusals carry fixed text and are
 * matched whole.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import cydavio.crm.bigrmerchant.Activity.Dashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RedeemTest extends StandInTest {
    static Dashboard dashboard(String user, String password) {
        return start(Dashboard.class, signIn(user, password));
    }

    static void scan(Dashboard d, String text) {
        d.findViewById(R.id.scanredeemqr).performClick();
        // The result goes back under request code 7777, as if the scanner activity had returned
        // it.
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, 7777,
                new Intent().putExtra("Barcode", text));
    }

    static void awaitToastStarting(String text) {
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw before the
        // first toast appears.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    @Test
    public void outletRedeemsAtItsOwnBranch() {
        scan(dashboard(OUTLET, OUTLET_PASSWORD), "V1001_42_900_11");
        awaitToastStarting("Voucher V1001 (Croissant Breakfast Set) of Jane Tan redeemed at Sunrise Bakery Central on ");
    }

    @Test
    public void merchantRedeemsAtTheOutletChosen() {
        Dashboard d = dashboard(MERCHANT, MERCHANT_PASSWORD);
        scan(d, "V1004_43_903_11");
        TextView outlet = d.findViewById(R.id.chooseoutlet);
        // The server reply fills the chooser, and the first outlet shows before any choice is
        // made.
        await(() -> outlet.getText().toString().equals("Sunrise Bakery Central"));
        outlet.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // This merchant has two outlets, and item 1 is the second, Riverside.
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(1);
        assertEquals("Sunrise Bakery Riverside", outlet.getText().toString());
        d.findViewById(R.id.submit).performClick();
        awaitToastStarting("Voucher V1004 (Birthday Cake 1kg) of Ravi Kumar redeemed at Sunrise Bakery Riverside on ");
    }

    @Test
    public void redeemedAndExpiredVouchersAreRefused() {
        Dashboard d = dashboard(OUTLET, OUTLET_PASSWORD);
        scan(d, "V1002_43_901_11");
        awaitToast("Voucher V1002 was already redeemed on 2025-03-05 16:40:00 at Sunrise Bakery Central");
        scan(d, "V1003_42_902_11");
        awaitToast("Voucher V1003 expired on 2024-12-31");
    }

    @Test
    public void merchantGetsNoOutletForAnotherMerchantsVoucherAndShortCodesSendNothing() {
        Dashboard d = dashboard(MERCHANT, MERCHANT_PASSWORD);
        // This is the count before the scan, so only dialogs opened by the scans are compared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        scan(d, "V1001_42_900");
        // A code with three parts instead of four opens no dialog, and the test checks no request
        // is sent for it.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        scan(d, "V2001_44_904_12");
        awaitToast("No Outlet Present For This Merchant Or Invalid Merchant For This Voucher");
    }
}
