/*
 * Checks QR pay. An outlet must enter an amount and then gets a QR for its own outlet at once. A
 * merchant must first pick an outlet in the chooser, and a merchant without outlets is refused.
 * The pay history lists transactions per outlet and opens a details screen. qr decodes the shown
 * bitmap with ZXing, so the tests compare the code's text rather than the image.
 */
package cydavio.crm.bigrmerchant;

import static cydavio.crm.bigrmerchant.FeedbackTest.content;
import static cydavio.crm.bigrmerchant.FeedbackTest.count;
import static cydavio.crm.bigrmerchant.FeedbackTest.row;
import static cydavio.crm.bigrmerchant.FeedbackTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cydavio.crm.bigrmerchant.Activity.QRPayActivity;
import cydavio.crm.bigrmerchant.Activity.QRPayHistory;
import cydavio.crm.bigrmerchant.Activity.QRPayHistoryDetails;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class QrPayTest extends StandInTest {
    /**
     * Copies the bitmap's pixels into an int array and decodes them as a QR code; decode throws
     * when no code is found, which fails the test.
     */
    static String qr(Activity pay) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) pay.findViewById(R.id.voucherqrgenerate)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Picks outlet i in the DialogPlus chooser (NiceSpinner chooseoutlet) and submits it. */
    static void pickOutlet(Activity a, int i) {
        // The chooser view exists only once the dialog is built, so it is awaited.
        await(() -> a.findViewById(R.id.chooseoutlet) != null);
        a.findViewById(R.id.chooseoutlet).performClick();
        // Clicks list row i of the latest dialog, with a null view and i as both position and id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i, i);
        a.findViewById(R.id.submit).performClick();
    }

    @Test
    public void anOutletNeedsAnAmountThenGetsItsQrAtOnce() throws Exception {
        signIn(OUTLET, OUTLET_PASSWORD);
        QRPayActivity pay = start(QRPayActivity.class, null);
        pay.findViewById(R.id.genqr).performClick();
        assertEquals("Please enter the amount to continue", ShadowToast.getTextOfLatestToast());
        // Without an amount, the toast shows and nothing is drawn.
        assertNull(((ImageView) pay.findViewById(R.id.voucherqrgenerate)).getDrawable());
        type(pay, R.id.amounttopay, "250");
        pay.findViewById(R.id.genqr).performClick();
        // 250 is the amount typed; the outlet account needs no chooser.
        assertEquals("250_11_31_outlet", qr(pay));
    }

    @Test
    public void aMerchantGetsTheQrOfTheOutletItPicksAndNoneWithoutOutlets() throws Exception {
        signIn(MERCHANT, MERCHANT_PASSWORD);
        QRPayActivity pay = start(QRPayActivity.class, null);
        type(pay, R.id.amounttopay, "250");
        pay.findViewById(R.id.genqr).performClick();
        pickOutlet(pay, 1);
        // Picking outlet 1 puts 32 in the code where the outlet account's own code had 31.
        assertEquals("250_11_32_merchant", qr(pay));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the chooser's closing animation
        // commit writes at once, so the next click already reads merchantid 13, an account with no
        // outlets to list.
        prefs().edit().putString("merchantid", "13").commit(); // a merchant without outlets
        type(pay, R.id.amounttopay, "300");
        pay.findViewById(R.id.genqr).performClick();
        await(() -> pay.findViewById(R.id.submit) != null);
        // Submitting with no outlet chosen must be refused with the toast below.
        pay.findViewById(R.id.submit).performClick();
        assertEquals("You have not selected any outlet. Please select a outlet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOutletSeesItsTransactionsAndTheirDetails() {
        signIn(OUTLET, OUTLET_PASSWORD);
        QRPayHistory history = start(QRPayHistory.class, null);
        // The outlet's history loads without a chooser and holds two transactions.
        await(() -> count(history, R.id.bigr_qrpay_history) == 2);
        row(history, R.id.bigr_qrpay_history, 1).findViewById(R.id.qrtransactiondet).performClick();
        // The intent the row started builds the details screen, so the eight values come from its
        // extras.
        QRPayHistoryDetails details = start(QRPayHistoryDetails.class, awaitStarted(QRPayHistoryDetails.class));
        assertEquals("2025-03-06 13:40:00|T7002|Failed|QR Pay|Mastercard|8.00|Sunrise Bakery Central|Ravi Kumar",
                texts(content(details), R.id.transactiondate, R.id.transactionno, R.id.paymentstatus, R.id.paymentmethod,
                        R.id.cardtype, R.id.transactionamount, R.id.outlet, R.id.membername));
    }

    @Test
    public void aMerchantSeesTheTransactionsOfTheOutletItPicks() {
        signIn(MERCHANT, MERCHANT_PASSWORD);
        QRPayHistory history = start(QRPayHistory.class, null);
        // A merchant's history loads only after an outlet is picked; outlet 1 has one transaction.
        pickOutlet(history, 1);
        await(() -> count(history, R.id.bigr_qrpay_history) == 1);
        assertEquals("42.00|T7003|2025-03-07 10:05:00", texts(row(history, R.id.bigr_qrpay_history, 0),
                R.id.transactionamount, R.id.transactionnno, R.id.transactiontime));
    }
}
