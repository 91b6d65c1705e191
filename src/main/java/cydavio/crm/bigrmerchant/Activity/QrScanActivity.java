package cydavio.crm.bigrmerchant.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import cydavio.crm.bigrmerchant.R;

import java.util.List;

/**
 * Scans one QR code with the camera and returns its text as the "Barcode" extra with result code
 * 7777, which Dashboard.onActivityResult reads. The activity is the decode callback, so a scan
 * arrives in barcodeResult.
 */
public class QrScanActivity extends AppCompatActivity implements BarcodeCallback {
    private final int resultCode = 7777;
    private final int cameraRequestCode = 1;
    DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        barcodeView.decodeSingle(this);
        // From Android 6 the camera needs the permission granted at run time.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Intent data = new Intent();
        data.putExtra("Barcode", result.getText());
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
