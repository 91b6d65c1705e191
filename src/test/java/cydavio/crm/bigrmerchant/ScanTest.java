/*
 * Checks that the scan screen, handed a decoded QR code, finishes and returns the code's text
 * under the Barcode extra with result code 7777.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import cydavio.crm.bigrmerchant.Activity.QrScanActivity;

import org.junit.Test;

public class ScanTest extends StandInTest {
    @Test
    public void aDecodedCodeIsReturnedAsBarcodeWithResultCode7777() {
        QrScanActivity scan = start(QrScanActivity.class, null);
        // Calls the decode callback directly, as the scanner view would, with a QR result that
        // carries no raw bytes or result points.
        scan.barcodeResult(new BarcodeResult(new Result("V1001_42_900_11", null, null, BarcodeFormat.QR_CODE), null));
        assertEquals(7777, shadowOf(scan).getResultCode());
        assertEquals("V1001_42_900_11", shadowOf(scan).getResultIntent().getStringExtra("Barcode"));
        assertTrue(scan.isFinishing());
    }
}
