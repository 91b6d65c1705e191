/*
 * Tests the dashboard's account tab against the server these tests run with. One test signs in as
 * a merchant, checks the profile fields and totals shown, opens each menu row, and then tries both
 * answers of the logout dialog. The other test signs in as an outlet and counts logged requests to
 * show that the tab loads the branch details, not the merchant-code lookup. start, signIn, await,
 * awaitStarted and prefs come from the base class, and text comes from VoucherTest.
 */
package cydavio.crm.bigrmerchant;

import static cydavio.crm.bigrmerchant.VoucherTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cydavio.crm.bigrmerchant.Activity.ComingSoon;
import cydavio.crm.bigrmerchant.Activity.Dashboard;
import cydavio.crm.bigrmerchant.Activity.EditProfile;
import cydavio.crm.bigrmerchant.Activity.FeedBackActivity;
import cydavio.crm.bigrmerchant.Activity.LoginActivity;
import cydavio.crm.bigrmerchant.Activity.NotificationActivity;
import cydavio.crm.bigrmerchant.Activity.QRPayActivity;
import cydavio.crm.bigrmerchant.Activity.QRPayHistory;
import cydavio.crm.bigrmerchant.fragment.AccountFragment;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends StandInTest {
    @Test
    public void accountShowsMerchantAndOpensItsRowsThenLogsOut() throws Exception {
        Dashboard dashboard = start(Dashboard.class, signIn(MERCHANT, MERCHANT_PASSWORD));
        View account = accountTab(dashboard);
        assertEquals("MN-1001", text(account, R.id.organozationnumber));
        assertEquals("Sunrise Bakery", text(account, R.id.organisationname));
        assertEquals("hello@sunrisebakery.test", text(account, R.id.merchantemailid));
        // The await covers totals that load after the profile fields asserted directly above. The
        // remaining totals are read without waiting once the transaction count has appeared.
        await(() -> text(account, R.id.totaltransaction).equals("4"));
        assertEquals("2", text(account, R.id.totalpurchasevoucher));
        assertEquals("1", text(account, R.id.totalredeemvoucher));
        assertEquals("2", text(account, R.id.totaladvertisements));
        // rows and opens are parallel arrays, so row i must open activity i; for example,
        // report_relaytive at index 2 opens ComingSoon. A new row needs its activity class at the
        // same index.
        int[] rows = {R.id.myprofile_relaytive, R.id.feedback_relaytive, R.id.report_relaytive,
                R.id.notification_relaytive, R.id.qrpay_History_relaytive, R.id.qrpay_relaytive};
        Class<?>[] opens = {EditProfile.class, FeedBackActivity.class, ComingSoon.class,
                NotificationActivity.class, QRPayHistory.class, QRPayActivity.class};
        for (int i = 0; i < rows.length; i++) {
            account.findViewById(rows[i]).performClick();
            // Each entry of opens is an Activity subclass, so this cast holds.
            awaitStarted((Class<? extends Activity>) opens[i]);
        }
        account.findViewById(R.id.logout_relaytive).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling must close the dialog and keep the session, so sessionid must still read 201
        // afterwards.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !ask.isShowing());
        assertEquals("201", prefs().getString("sessionid", ""));
        account.findViewById(R.id.logout_relaytive).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming logout must open LoginActivity, clear every shared preference and finish the
        // dashboard.
        awaitStarted(LoginActivity.class);
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void outletAccountLoadsItsBranch() throws Exception {
        Dashboard dashboard = start(Dashboard.class, signIn(OUTLET, OUTLET_PASSWORD));
        // The counts are taken before the tab opens, so only requests the tab makes are compared.
        // The branch endpoint must rise by exactly one and the merchant-code lookup by none.
        long byBranch = hits("POST /api/GetMerchantOutletDetailsByBranchId"), byCode = hits("GetMerchantDetailsByMerchantCode");
        View account = accountTab(dashboard);
        await(() -> text(account, R.id.totaltransaction).equals("4"));
        assertEquals(byBranch + 1, hits("POST /api/GetMerchantOutletDetailsByBranchId"));
        assertEquals(byCode, hits("GetMerchantDetailsByMerchantCode"));
    }

    /**
     * Clicks the account navigation item, waits until AccountFragment occupies frame_container,
     * and returns that fragment's root view.
     */
    private static View accountTab(Dashboard dashboard) {
        dashboard.findViewById(R.id.navigation_new_myaccount).performClick();
        await(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof AccountFragment);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    /** Requests the stand-in has logged for an endpoint. */
    private static long hits(String request) throws Exception {
        // Counts log lines that contain the text, rereading the file on each call. The argument
        // must therefore be specific enough to match only its own endpoint.
        return Files.readAllLines(Paths.get("target/stand-in.log")).stream().filter(l -> l.contains(request)).count();
    }
}
