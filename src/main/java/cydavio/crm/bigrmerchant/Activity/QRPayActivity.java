/*
 * Builds a payment QR code from the entered amount, the stored merchant id and a branch id, and
 * shows it in an image view. When the generate button is pressed and a branch id is stored, it
 * draws an outlet payload at once. Without a stored branch id, loadBranches fetches the merchant's
 * branches, showOutletChooser lets the merchant pick one, and the submit button draws a merchant
 * payload. The chooser state lives in the shared fields outlets, outletNames, selectedBranchId and
 * qrContent: loadBranches refills them, and showOutletChooser and its listeners read and overwrite
 * them. Network replies arrive through callbacks, so the chooser opens only after the branch
 * request returns.
 */
package cydavio.crm.bigrmerchant.Activity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.dialogplus.DialogPlus;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.adapter.OutletChooserHolder;
import cydavio.crm.bigrmerchant.model.Branch;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONObject;

public class QRPayActivity extends AppCompatActivity
{
    ImageButton backButton;
    AppCompatButton generateButton;
    AppCompatEditText amountField,merchantNameField;
    AppCompatImageView qrImageView;

    SharedPreferences prefs;

    int selectedOutletIndex=0;

    /**
     * Display names for the spinner, kept index-aligned with outlets because both are filled in
     * the same loop, so spinner position i maps to outlets.get(i).
     */
    ArrayList<String> outletNames=new ArrayList<String>();
    ArrayList<Branch> outlets=new ArrayList<Branch>();
    /**
     * Branch id picked in the chooser. It is set to the first outlet when the chooser opens and
     * replaced on each spinner selection.
     */
    String selectedBranchId="";
    /**
     * Payload for the chooser path, in the form amount_merchantid_branchid_merchant. The submit
     * button draws a code only when this is non-empty, and loadBranches empties it before each
     * chooser opens.
     */
    String qrContent="";

    /**
     * Encodes content as a 300 by 300 QR BitMatrix and renders it with BarcodeEncoder. On a
     * WriterException it prints the trace and returns null, and both callers pass the result
     * straight to setImageBitmap.
     */
    private Bitmap generateQr(String content) {
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap qrBit = new BarcodeEncoder().createBitmap(bitMatrix);
            return qrBit;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the outlet chooser over the branches held in outlets and outletNames, preselects the
     * first branch, and wires up the spinner and buttons. It must run after those lists are
     * filled, which loadBranches does just before calling it.
     */
    private void showOutletChooser()
    {
        // bottom dialog holding the outlet picker
        final DialogPlus dialog = OutletChooserHolder.newDialog(this);
        final AppCompatButton submitbtn = (AppCompatButton) dialog.findViewById(R.id.submit);
        final AppCompatButton clearbtn = (AppCompatButton)dialog.findViewById(R.id.clearbutton);

        final NiceSpinner chooseoutlet = (NiceSpinner) dialog.findViewById(R.id.chooseoutlet);

        ArrayAdapter<String> outletAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,outletNames);
        outletAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chooseoutlet.setAdapter(outletAdapter);
        // With at least one outlet, the first is taken as the selection so submit works without
        // touching the spinner. The payload is built only if a merchant id is stored and the
        // amount is not empty; otherwise qrContent keeps the empty value loadBranches just gave
        // it.
        if(outlets.size()>0)
        {
            selectedBranchId=outlets.get(0).getBranchId();

            if(prefs.contains("merchantid"))
            {
                if(!amountField.getText().toString().isEmpty())
                {
                    String merchantid=prefs.getString("merchantid","");
                    try
                    {
                        // For amount 250, merchant id M1 and branch B7 this gives
                        // 250_M1_B7_merchant. The direct path in onCreate ends in _outlet instead.
                        qrContent=amountField.getText().toString()+"_"+merchantid+"_"+selectedBranchId+"_merchant";

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // The dialog still opens after this toast. Submit will then find qrContent
                    // empty unless a spinner selection rebuilds it.
                    Toast.makeText(QRPayActivity.this,"Can not proceed with empty amount. Please enter amount",Toast.LENGTH_SHORT).show();
                }
            }
        }

        chooseoutlet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes outlets directly, so outletNames and outlets must keep the
                // same order and length.
                selectedBranchId=outlets.get(i).getBranchId();

                // Without a stored merchantid, a selection changes only selectedBranchId and
                // qrContent keeps its previous value.
                if(prefs.contains("merchantid")) {
                    String merchantid = prefs.getString("merchantid", "");

                    // Rebuilt on every selection from the amount as it is now, without the empty
                    // check used when the dialog opened, so an empty field gives a payload that
                    // starts with an underscore.
                    qrContent = amountField.getText().toString() + "_" + merchantid + "_" + selectedBranchId + "_merchant";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        clearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the check, so an empty payload leaves the merchant on
                // the main screen with only a toast.
                dialog.dismiss();

                if(!qrContent.isEmpty())
                {
                    try {
                        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                        Display display = manager.getDefaultDisplay();
                        Point point = new Point();
                        display.getSize(point);
                        int width = point.x;
                        int height = point.y;
                        int smallerDimension = width < height ? width : height;
                        smallerDimension = smallerDimension * 3 / 4;

                        // Draws qrContent as it stands at submit time, which reflects the last
                        // spinner selection.
                        Bitmap genqrbitmap=generateQr(qrContent);
                        qrImageView.setImageBitmap(genqrbitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(QRPayActivity.this,"You have not selected any outlet. Please select a outlet",Toast.LENGTH_SHORT).show();
                }
            }
        });

        clearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Posts the merchant id as a JSON object with key merchant_id to the branch endpoint under the
     * bigrurl string resource. A non-cancelable progress dialog blocks input until either callback
     * dismisses it. On success the outlet lists are refilled and the chooser opens.
     */
    public void loadBranches(String merchantid)
    {
        final ProgressDialog progressdialog=new ProgressDialog(this);
        progressdialog.setMessage("Loading....Please wait...");
        progressdialog.setCancelable(false);
        progressdialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();

        // The endpoint name is appended directly, so the bigrurl resource must already end with
        // the path separator.
        String url = getResources().getString(R.string.bigrurl) + "getbranchdetailbymerchantid";


        StringEntity entity = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("merchant_id",merchantid);


            // If building the body throws, entity stays null and the request is still made.
            entity = new StringEntity(obj.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both callbacks dismiss the progress dialog before any step that can throw, so a bad
        // reply does not leave it showing.
        apiClient.post(this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                System.out.println(i + " Success Response from server recved is   " + s);
                progressdialog.dismiss();
                try {
                    // The response must be a JSON array of objects with "branch_id" and
                    // "branch_name". On a parse error the chooser is not shown and a toast says
                    // something went wrong.
                    JSONArray array=new JSONArray(s);
                    {
                        // Cleared first so repeated loads do not append duplicate outlets, and no
                        // payload of an earlier amount or outlet is left to draw.
                        outletNames.clear();
                        outlets.clear();
                        qrContent="";
                        for(int j=0;j<array.length();j++)
                        {
                            // Each element needs both branch_id and branch_name. A missing key
                            // makes getString throw, which drops to the toast and leaves the lists
                            // holding only the elements read before it.
                            JSONObject jobj=array.getJSONObject(j);
                            Branch br=new Branch();
                            br.setBranchId(jobj.getString("branch_id"));
                            br.setBranchName(jobj.getString("branch_name"));
                            outletNames.add(jobj.getString("branch_name"));
                            outlets.add(br);
                        }
                        // An empty array still opens the chooser. Nothing is selected, and
                        // qrContent stays empty.
                        showOutletChooser();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(QRPayActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                // A failed request ends here. s may be null, which string concatenation prints as
                // null.
                System.out.println(i + "  Error  Response from server recved is   " + s);

                progressdialog.dismiss();
                Toast.makeText(QRPayActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Binds the views, fills in the merchant name from the organizationname preference and sets
     * the generate handler. No network call is made until the button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrpay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        setTitle("QR Pay");

        backButton=(ImageButton)findViewById(R.id.backarrow);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        merchantNameField=(AppCompatEditText)findViewById(R.id.merchantname);
        generateButton=(AppCompatButton)findViewById(R.id.genqr);
        amountField=(AppCompatEditText)findViewById(R.id.amounttopay);
        qrImageView=(AppCompatImageView)findViewById(R.id.voucherqrgenerate);

        // Kept in a field because the chooser code and its spinner listener read merchantid later.
        prefs=PreferenceManager.getDefaultSharedPreferences(this);
        if(prefs.contains("organizationname"))
        {
            merchantNameField.setText(prefs.getString("organizationname",""));
        }
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the code. When nothing has
                // focus, a new View is used so hideSoftInputFromWindow still gets a view to take a
                // token from.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (view == null) {
                    view = new View(QRPayActivity.this);
                }
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if(amountField.getText().toString().isEmpty())
                {
                    Toast.makeText(QRPayActivity.this,"Please enter the amount to continue",Toast.LENGTH_SHORT).show();
                }
                else {
                    // Without a stored merchantid, nothing happens and no message is shown.
                    if(prefs.contains("merchantid"))
                    {

                        String merchantid=prefs.getString("merchantid","");
                        // With a stored branchid the chooser is skipped and the code is drawn at
                        // once from that branch.
                        if(prefs.contains("branchid"))
                        {
                            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                            Display display = manager.getDefaultDisplay();
                            Point point = new Point();
                            display.getSize(point);
                            int width = point.x;
                            int height = point.y;
                            int smallerDimension = width < height ? width : height;
                            smallerDimension = smallerDimension * 3 / 4;
                            String branchid=prefs.getString("branchid","");
                            try {
                                // Example: amount 250, merchant M1 and branch B7 encode
                                // 250_M1_B7_outlet.
                                Bitmap genqrbitmap=generateQr(amountField.getText().toString()+"_"+merchantid+"_"+branchid+"_outlet");
                                qrImageView.setImageBitmap(genqrbitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // no outlet stored yet: let the merchant pick one
                            loadBranches(merchantid);
                        }


                    }
                }

            }
        });



    }
}
