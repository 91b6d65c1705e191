/*
 * Hosts the main bottom-navigation screen, swaps fragments into frame_container and handles
 * scanned voucher codes returned by another activity. onCreate shows HomeFragment with the news
 * list from the launching intent, preloads the merchant's branches and starts NotificationService
 * if it is not running. onActivityResult splits a Barcode extra on underscores into voucher code,
 * user id and order id. A merchantrole of 15 redeems at the stored branchid directly; any other
 * role opens an outlet chooser. The preload and the chooser both use loadBranches, which fills the
 * shared branch lists, and the chosen branch goes to insertVoucher.
 */
package cydavio.crm.bigrmerchant.Activity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.dialogplus.DialogPlus;

import cydavio.crm.bigrmerchant.Notification.NotificationService;
import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.adapter.OutletChooserHolder;
import cydavio.crm.bigrmerchant.fragment.AccountFragment;
import cydavio.crm.bigrmerchant.fragment.ComingSoonFragment2;
import cydavio.crm.bigrmerchant.fragment.ComingSoonFragment3;
import cydavio.crm.bigrmerchant.fragment.HomeFragment;
import cydavio.crm.bigrmerchant.fragment.VoucherFragment;
import cydavio.crm.bigrmerchant.model.Branch;
import cydavio.crm.bigrmerchant.model.NewsItem;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {
    /**
     * Kept as a field so the requestCode 7777 branch at the end of onActivityResult can show the
     * value parsed earlier in the same call.
     */
    String barcodeResult;
    private BottomNavigationView bottomNavigation;
    /**
     * One Bundle built in onCreate and given to every fragment the navigation creates, so each one
     * receives the same newsextra list.
     */
    private Bundle arguments;
    private String homeTag = "fragment_home";
    /**
     * Only transactions using otherTag are added to the back stack; homeTag ones are not, so Home
     * is the base that back navigation returns to.
     */
    private String otherTag = "fragment_other";
    /**
     * Replaced in onCreate by the newsextra intent extra, so this empty list does not survive, and
     * the field becomes null if the extra is absent.
     */
    ArrayList<NewsItem> news=new ArrayList<>();
    /**
     * Each tap builds a fresh fragment. Returning true marks the item as selected; for an unknown
     * id, false leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    HomeFragment homeFragment = new HomeFragment();
                    homeFragment.setArguments(arguments);
                    showFragment(homeFragment, homeTag);
                    return true;
                case R.id.navigation_myvoucher:
                    VoucherFragment voucherFragment = new VoucherFragment();
                    voucherFragment.setArguments(arguments);
                    showFragment(voucherFragment, otherTag);
                    return true;
                case R.id.navigation_myadvertisement:
                    ComingSoonFragment2 comingSoonFragment2 = new ComingSoonFragment2();
                    comingSoonFragment2.setArguments(arguments);
                    showFragment(comingSoonFragment2, otherTag);
                    return true;
                case R.id.navigation_directpurchase:
                    ComingSoonFragment3 comingSoonFragment3 = new ComingSoonFragment3();
                    comingSoonFragment3.setArguments(arguments);
                    showFragment(comingSoonFragment3, otherTag);
                    return true;
                case R.id.navigation_new_myaccount:
                    AccountFragment accountFragment = new AccountFragment();
                    accountFragment.setArguments(arguments);
                    showFragment(accountFragment, otherTag);
                    return true;
            }
            return false;
        }
    };
    /**
     * Replaces the container content. The tag only decides whether the transaction is added to the
     * back stack; it is never passed to replace as a fragment tag.
     */
    private void showFragment(Fragment fragment, String tag) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        // The count is read before this commit and becomes the listener's baseline. For example,
        // with a baseline of 0, opening Vouchers raises it to 1, and pressing back drops it to 0,
        // which triggers the reset below.
        final int backStackCount = fragmentManager.getBackStackEntryCount();
        if (tag.equals(otherTag)) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commit();

        // A new listener is added on every call. Once the count falls to the baseline or below, it
        // pops the otherTag entry, passes itself to removeOnBackStackChangedListener and checks the first menu
        // item.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                if (fragmentManager.getBackStackEntryCount() <= backStackCount) {
                    fragmentManager.popBackStack(otherTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.removeOnBackStackChangedListener(this);
                    bottomNavigation.getMenu().getItem(0).setChecked(true);
                }
            }
        });
    }
    /**
     * Shared by the spinner listener, the submit handler and the role-15 path in onActivityResult;
     * it holds the branch id sent to insertVoucher.
     */
    String selectedBranchId="";
    /**
     * This method sets no handler on the submit button; loadBranches attaches one only when it
     * succeeds in mode "1" with at least one branch. Without a stored merchantid no branch request
     * is made at all.
     */
    private void showOutletDialog(final String vc,final String ui,final String oi) {
        final DialogPlus dialog = OutletChooserHolder.newDialog(this);
        AppCompatButton submitButton=(AppCompatButton) dialog.findViewById(R.id.submit);
        AppCompatButton clearButton=(AppCompatButton) dialog.findViewById(R.id.clearbutton);
        NiceSpinner chooseOutletSpinner=(NiceSpinner) dialog.findViewById(R.id.chooseoutlet);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Dashboard.this);
        if(preferences.contains("merchantid")){
            String mid=preferences.getString("merchantid","");
            loadBranches(mid,vc,"1",chooseOutletSpinner,submitButton,dialog,ui,oi);
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown immediately while the branch request is still running; the spinner is filled when
        // the response arrives.
        dialog.show();
    }
    /**
     * Compares the fully qualified class name with every running service entry; Integer.MAX_VALUE
     * asks for the list without a size limit.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Posts the redemption to insertVoucherwithvalidation. mi, vc, bi, ui and oi map to
     * merchant_id, Voucher_code (capital V, unlike voucher_code in loadBranches), branch_id,
     * user_id and order_id.
     */
    public void insertVoucher(String mi,String vc,String bi,String ui,String oi){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl)+"insertVoucherwithvalidation";
        StringEntity params = null;
        JSONObject sendData = new JSONObject();
        try {
            sendData.put("merchant_id",mi);
            sendData.put("Voucher_code",vc);
            sendData.put("branch_id",bi);
            sendData.put("user_id",ui);
            sendData.put("order_id",oi);
            params = new StringEntity(sendData.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        apiClient.post(this, url, params, "application/json",new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode+" Success Response from server recved is   "+response);
                progressDialog.dismiss();
                try {
                    // The server's response text is shown directly, and the surrounding try
                    // catches any exception raised while building the toast.
                    Toast.makeText(Dashboard.this, response, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                System.out.println(statusCode+"  Error  Response from server recved is   "+response);
                progressDialog.dismiss();
                // On failure the body is only printed to standard output, and the user sees a
                // generic message.
                Toast.makeText(Dashboard.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }

        });
    }
    /**
     * branchNames and branches are filled together in one loop, so spinner position i in
     * branchNames matches branches.get(i); the item listener relies on this.
     */
    ArrayList<String> branchNames=new ArrayList<>();
    ArrayList<Branch> branches=new ArrayList<>();
    ArrayList<Branch> allBranches=new ArrayList<>();
    /**
     * md selects the mode: "1" fills the lists and wires the given spinner, dialog and submit
     * button, while any other value only refreshes the lists. This is why onCreate can pass "0"
     * with null views.
     */
    public void loadBranches(String mi,final String vc,final String md,final NiceSpinner chooseOutletSpinner,final AppCompatButton submitButton,final DialogPlus dialog,final String ui,final String oi){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl)+"getbranchdetailbymerchantid";
        StringEntity params = null;
        JSONObject sendData = new JSONObject();
        try {
            sendData.put("merchant_id",mi);
            sendData.put("voucher_code",vc);
            params = new StringEntity(sendData.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        apiClient.post(this, url, params, "application/json",new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode+" Success Response from server recved is   "+response);
                progressDialog.dismiss();
                try {
                    // The body must be a JSON array of objects with branch_id and branch_name. A
                    // non-array body or a missing key is caught below; in that case the lists hold
                    // only the entries read before the failing one.
                    JSONArray jsonArray=new JSONArray(response);
                    if(md.equalsIgnoreCase("1")){
                        // Cleared first so repeated calls, such as the preload from onCreate
                        // followed by a dialog load, do not append duplicate branches.
                        branchNames.clear();
                        branches.clear();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            Branch branch=new Branch();
                            branch.setBranchId(jsonObject.getString("branch_id"));
                            branch.setBranchName(jsonObject.getString("branch_name"));
                            branchNames.add(jsonObject.getString("branch_name"));
                            branches.add(branch);
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Dashboard.this, android.R.layout.simple_spinner_item, branchNames);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        chooseOutletSpinner.setAdapter(dataAdapter);
                        // An empty list calls the same dialog.dismiss() as the clear button and tells
                        // the user why.
                        if (!(branches.size() >0)) {
                            dialog.dismiss();
                            Toast.makeText(Dashboard.this, "No Outlet Present For This Merchant Or Invalid Merchant For This Voucher", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            // Set to the first branch so that submitting without touching the
                            // spinner uses the first listed outlet.
                            selectedBranchId =branches.get(0).getBranchId();
                            chooseOutletSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // position indexes branches directly, which works because of
                                    // the parallel fill above.
                                    selectedBranchId =branches.get(position).getBranchId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            submitButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissed before the checks, so if userloginid or merchantid
                                    // is missing the dialog still closes and nothing is sent.
                                    dialog.dismiss();
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Dashboard.this);
                                    if(prefs.contains("userloginid")&&prefs.contains("merchantid")){
                                        // merchantid is read again from preferences here instead
                                        // of reusing the mi passed to loadBranches.
                                        String mi = prefs.getString("merchantid","");
                                        insertVoucher(mi,vc, selectedBranchId,ui,oi);
                                    }
                                }
                            });
                        }

                    }
                    else{
                        // Any mode other than "1" runs the same parsing without touching views, so
                        // the null spinner, button and dialog from onCreate are never
                        // dereferenced.
                        branchNames.clear();
                        branches.clear();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            Branch branch=new Branch();
                            branch.setBranchId(jsonObject.getString("branch_id"));
                            branch.setBranchName(jsonObject.getString("branch_name"));
                            branchNames.add(jsonObject.getString("branch_name"));
                            branches.add(branch);
                        }
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                System.out.println(statusCode+"  Error  Response from server recved is   "+response);
                progressDialog.dismiss();
                Toast.makeText(Dashboard.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }

        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode**** "+""+requestCode);
        System.out.println("resultCode**** "+""+resultCode);
        System.out.println("data**** "+""+data);
        if(data!=null){
            barcodeResult = data.getStringExtra("Barcode");
            System.out.println("resultresultInternal**** "+""+barcodeResult);
            // The expected format has at least four underscore-separated parts. For example,
            // "V100_42_7_9" gives vc "V100", ui "42", oi "7" and si "9".
            if(barcodeResult!=null && !barcodeResult.isEmpty()){
                // A value without underscores, or with fewer than four parts, is ignored and the
                // user gets no message.
                if (barcodeResult.contains("_")){
                    String val[]=barcodeResult.split("_");
                    if(val.length>=4){
                        String vc=val[0];
                        String ui=val[1];
                        String oi=val[2];
                        String si=val[3];
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Dashboard.this);
                        if(preferences.contains("merchantrole")){
                            String mr=preferences.getString("merchantrole","");
                            // Role "15" (compared ignoring case) skips the chooser and redeems at
                            // the stored branchid. If branchid, userloginid or merchantid is
                            // missing, nothing happens.
                            if(mr.equalsIgnoreCase("15")){
                                if(preferences.contains("branchid")){
                                    String bi=preferences.getString("branchid","");
                                    selectedBranchId = bi;
                                    if(preferences.contains("userloginid")&&preferences.contains("merchantid")){
                                        String mi = preferences.getString("merchantid","");
                                        insertVoucher(mi,vc, selectedBranchId,ui,oi);
                                    }
                                }
                            }
                            else{
                                //outlet dialog
                                showOutletDialog(vc,ui,oi);
                            }
                        }
                    }
                }
            }
        }
        // Runs independently of the parsing above. When requestCode and resultCode are both 7777,
        // the raw barcode text is also shown, possibly while an insert is already running.
        if (requestCode == 7777) {
            if(resultCode == 7777){
                System.out.println("resultfinalresultfinal**** "+""+barcodeResult);
                Toast.makeText(this, barcodeResult, Toast.LENGTH_LONG).show();
            }
            else if(resultCode == RESULT_CANCELED){
                System.out.println("3333333");
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        // The cast expects newsextra to hold an ArrayList<NewsItem>; the same object reaches every
        // fragment through arguments.
        news=(ArrayList<NewsItem>) getIntent().getSerializableExtra("newsextra");
        arguments = new Bundle();
        arguments.putSerializable("newsextra",news);

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(arguments);
        // Home is shown with homeTag, so it is not added to the back stack and sets the baseline
        // count for later otherTag transactions.
        showFragment(homeFragment, homeTag);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Dashboard.this);
        if(prefs.contains("merchantid")){
            String mid=prefs.getString("merchantid","");
            // Preload with an empty voucher code. Its result only fills branchNames and branches,
            // which a later dialog load clears and refills.
            loadBranches(mid,"","0",null,null,null,null,null);
        }

        // Checked first so reopening the dashboard does not call startService again while the
        // service is running.
        if (!isServiceRunning(NotificationService.class)) {
            Intent serviceIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serviceIntent = new Intent (this, NotificationService.class);
            }else{
                serviceIntent = new Intent(this, NotificationService.class);
            }
            this.startService(serviceIntent);
        }
    }
}
