/*
 * Shows a read-only profile screen for either a merchant or one of its outlets, chosen by the role
 * stored in default SharedPreferences. onCreate binds every view and then starts one of two JSON
 * POST requests. Each success handler copies the first array element into a BranchProfile and
 * writes its fields into the text views, then chains to loadStateAndCity. That method fetches
 * every state and, when one matches, calls loadCities so the raw values in the state and city
 * views can be swapped for names. Each request shows its own non-cancelable ProgressDialog, which
 * both callbacks dismiss, and the update button hands off to UpdateProfile.
 */
package cydavio.crm.bigrmerchant.Activity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.model.BranchProfile;
import cydavio.crm.bigrmerchant.model.CityInfo;
import cydavio.crm.bigrmerchant.model.StateInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The views are bound in onCreate before any load starts, because every response handler writes
 * straight into them on the UI thread.
 */
public class EditProfile extends AppCompatActivity {
    AppCompatTextView categoryText;
    AppCompatTextView personInChargeText;
    AppCompatTextView premiumMerchantText;
    AppCompatTextView premiumFeesText;
    AppCompatTextView premiumDateText;
    AppCompatTextView freeCategoryText;
    AppCompatTextView feePercentText;
    AppCompatTextView feeRmText, onBoardingFeeText;
    ImageButton backButton;
    Button updateButton;

    AppCompatTextView personPhoneText;
    AppCompatTextView officePhoneText;
    AppCompatTextView faxText;
    AppCompatTextView websiteText;

    AppCompatTextView addressLine1Text;
    AppCompatTextView addressLine2Text;
    AppCompatTextView postcodeText;
    AppCompatTextView stateText;
    AppCompatTextView cityText;
    /**
     * Each successful profile load appends one BranchProfile here and nothing clears it, so
     * repeated loads keep adding entries.
     */
    ArrayList<BranchProfile> merchants=new ArrayList<>();
    /**
     * Cleared and refilled with every state name each time the state list response parses.
     */
    ArrayList<String> stateNames=new ArrayList<>();

    AppCompatTextView organisationNameText;
    AppCompatTextView emailText;
    AppCompatTextView organizationNumberText;

    CircleImageView profileImage;
    /**
     * Posts {"merchant_id": merchantid} to the bigrurl resource plus "ListMerchantDetails" and
     * fills the screen from element 0 of the returned JSON array.
     */
    public  void loadMerchant(String merchantid){

        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("Loading....Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        AsyncHttpClient client=new AsyncHttpClient();
        String url=getResources().getString(R.string.bigrurl)+"ListMerchantDetails";
        // If building the JSON body or the StringEntity throws, the error is only printed and the
        // post below still goes out with a null entity.
        StringEntity entity = null;
        try {
            JSONObject data1=new JSONObject();
            data1.put("merchant_id",merchantid);


            entity = new StringEntity(data1.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        client.post(this, url, entity, "application/json", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] h, String res) {

                System.out.println(i + " Success Response from server recved is   " + res);
                // Dismissed before parsing so the dialog closes even when the body is not a valid
                // array or a key is missing.
                dialog.dismiss();
                try{
                    JSONArray arr=new JSONArray(res);
                    // Only the first element is used; an empty array closes this screen and shows
                    // a retry toast.
                    if(arr.length()>0){
                        JSONObject one= arr.getJSONObject(0);

                        BranchProfile bp=new BranchProfile();
                        bp.setMerchantNumber(one.getString("merchant_number"));

                        // Every ".." is stripped and spaces become %20 so the path can be appended
                        // to the image base URL; for example "../img/my logo.png" becomes
                        // "/img/my%20logo.png".
                        bp.setMerchantLogo(one.getString("merchant_logo").contains(" ")?one.getString("merchant_logo").replace("..","").replaceAll(" ","%20"):one.getString("merchant_logo").replace("..",""));
                        bp.setAddress1(one.getString("address_1"));
                        bp.setAddress2(one.getString("address_2"));
                        bp.setCity(one.getString("city_id"));
                        bp.setEmail(one.getString("email"));
                        bp.setFaxNo(one.getString("fax_no"));
                        // Case-insensitive "1" maps to "YES"; any other value, including "0",
                        // becomes "No".
                        bp.setPremiumMerchant(one.getString("is_premium_merchant").equalsIgnoreCase("1")?"YES":"No");
                        bp.setOfficePhone(one.getString("office_phone"));
                        bp.setOrganizationName(one.getString("organization_name"));
                        bp.setPersonInCharge(one.getString("person_incharge"));
                        bp.setPostcode(one.getString("postcode"));
                        bp.setState(one.getString("state_id"));
                        bp.setMobilePhone(one.getString("mobile_phone"));
                        bp.setStatus(one.getString("status"));
                        // No credentials are taken from this response; both are kept as empty
                        // strings.
                        bp.setUserName("");
                        bp.setPassword("");
                        bp.setWebsite(one.getString("website"));
                        bp.setFeesCategory(one.getString("fees_category"));
                        bp.setPremiumFees(one.getString("premium_fees"));
                        bp.setPerVoucherCharges(one.getString("per_voucher_chargesby_rm"));
                        bp.setYearlyOneTimeCharges(one.getString("yearly_one_time_charges_rm"));
                        bp.setStartDate(one.getString("startdate"));
                        bp.setEndDate(one.getString("enddate"));
                        bp.setMerchantCategory(one.getString("merchant_category"));

                        merchants.add(bp);
                        categoryText.setText(bp.getMerchantCategory());
                        personInChargeText.setText(bp.getPersonInCharge());
                        premiumMerchantText.setText(bp.getPremiumMerchant());
                        premiumFeesText.setText(bp.getPremiumFees());
                        onBoardingFeeText.setText("On Boarding Fee Charges (RM) :"+bp.getYearlyOneTimeCharges());
                        // The parts are joined with no separator, so start A and end B display as
                        // "Start :AEnd :B".
                        premiumDateText.setText("Start :"+bp.getStartDate()+"End :"+bp.getEndDate());
                        freeCategoryText.setText(bp.getFeesCategory());
                        feeRmText.setText("Fee Charges (RM) :"+bp.getPerVoucherCharges());
                        // The percentage goes straight from the JSON to the view and is never
                        // stored on the BranchProfile.
                        feePercentText.setText("Fee Charges (%) :"+one.getString("per_voucher_chargesby_percent"));
                        personPhoneText.setText(bp.getMobilePhone());
                        officePhoneText.setText(bp.getOfficePhone());
                        faxText.setText(bp.getFaxNo());
                        websiteText.setText(bp.getWebsite());
                        addressLine1Text.setText(bp.getAddress1());
                        addressLine2Text.setText(bp.getAddress2());
                        postcodeText.setText(bp.getPostcode());
                        // state_id and city_id are shown raw first; loadStateAndCity later
                        // overwrites them with names if the ids are found.
                        stateText.setText(bp.getState());
                        cityText.setText(bp.getCity());
                        organisationNameText.setText(bp.getOrganizationName());
                        emailText.setText(bp.getEmail());
                        organizationNumberText.setText( bp.getMerchantNumber());
                        // Starts a second request with its own dialog while this handler continues
                        // to the image load below.
                        loadStateAndCity(bp.getState(),bp.getCity());

                        // Glide loads the bigrimgurl resource plus the cleaned logo path, shows
                        // the noimage drawable until the image arrives, and skips the crossfade.
                        Glide.with(EditProfile.this)
                                .load(getResources().getString(R.string.bigrimgurl)+bp.getMerchantLogo())
                                .dontAnimate()
                                .placeholder(R.drawable.noimage)

                                .into(profileImage);
                    }
                    else{
                        // finish() is called before the toast; the toast still appears because it
                        // is created from this activity's context.
                        finish();
                        Toast.makeText(EditProfile.this,"Please try again",Toast.LENGTH_SHORT).show();
                    }

                }
                catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(EditProfile.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String res, Throwable e) {

                System.out.println(i+"  Error  Response from server recved is   "+res);
                // Any non-2xx status or network error only closes the dialog and shows a generic
                // toast; the views keep their layout defaults.
                dialog.dismiss();
                Toast.makeText(EditProfile.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }


        });



    }

    /**
     * Fetches the full state list with a GET to "GetStateDetails" and resolves stateid to a
     * display name; cityid is passed through to loadCities only when that match succeeds.
     */
    public void  loadStateAndCity(final String stateid,final String cityid) {

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading....Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl) + "GetStateDetails";
        System.out.println(url);
        client.get(this, url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statuscode, Header[] headers, String response) {
                System.out.println(statuscode + " Success Response from server recved is   " + response);
                dialog.dismiss();

                try {
                    JSONArray array = new JSONArray(response);
                    ArrayList<StateInfo> states=new ArrayList<>();
                    ArrayList<CityInfo> cities=new ArrayList<>();
                    // "-1" is the no-match marker checked after the search loop.
                    String statename="-1";
                    stateNames.clear();
                    for(int i=0;i<array.length();i++){
                        JSONObject obj=array.getJSONObject(i);
                        String statenames=obj.getString("state_name");
                        // This loop-local stateid shadows the method parameter only inside the
                        // loop; the comparison after the loop uses the parameter again.
                        String stateid=obj.getString("state_id");

                        System.out.println("statename::::::: "+obj.optString("state_name"));


                        stateNames.add(statenames);
                        StateInfo s=new StateInfo();
                        s.setStateName(obj.getString("state_name"));
                        s.setStateId(obj.getString("state_id"));




                        states.add(s);
                        System.out.println("CityNameCityName:::::: "+states.toString());

                    }
                    // There is no break, so if several states share the id, ignoring case, the
                    // last one's name is the one displayed.
                    for (int i=0;i<states.size();i++){
                        if(stateid.equalsIgnoreCase(states.get(i).getStateId())){
                            statename=states.get(i).getStateName();
                            stateText.setText(statename);
                        }
                    }
                    // With no match the city view keeps whatever value the profile handler set,
                    // and no city request is made.
                    if(!statename.equalsIgnoreCase("-1")){
                        loadCities(stateid,cityid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                System.out.println(statusCode + "  Error  Response from server recved is   " + res);
                dialog.dismiss();
                Toast.makeText(EditProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });



    }

    /**
     * Posts {"branch_id": branchid} to "GetMerchantOutletDetailsByBranchId"; this response uses
     * different keys from the merchant one, such as "Merchant_Logo", "Fees_category",
     * "Premium_Fees", and names rather than ids for state and city.
     */
    public  void loadBranchProfile(String branchid){

        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("Loading....Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        AsyncHttpClient client=new AsyncHttpClient();
        String url=getResources().getString(R.string.bigrurl)+"GetMerchantOutletDetailsByBranchId";

        StringEntity entity = null;
        try {
            JSONObject data1=new JSONObject();
            data1.put("branch_id",branchid);


            entity = new StringEntity(data1.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }


        client.post(this, url, entity, "application/json", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] h, String res) {

                System.out.println(i + " Success Response from server recved is Merchant Oulet ProfileData Edit " + res);
                dialog.dismiss();
                try{
                    JSONArray arr=new JSONArray(res);
                    if(arr.length()>0){
                        JSONObject one=arr.getJSONObject(0);
                        BranchProfile bp=new BranchProfile();
                        bp.setMerchantNumber(one.getString("merchant_number"));

                        // Same logo cleanup as the merchant load, but read from the capitalised
                        // "Merchant_Logo" key.
                        bp.setMerchantLogo(one.getString("Merchant_Logo").contains(" ")?one.getString("Merchant_Logo").replace("..","").replaceAll(" ","%20"):one.getString("Merchant_Logo").replace("..",""));
                        bp.setAddress1(one.getString("branch_address_1"));
                        bp.setAddress2(one.getString("branch_address_2"));
                        bp.setCity(one.getString("city_name"));
                        bp.setEmail(one.getString("email"));
                        bp.setFaxNo(one.getString("fax_no"));
                        bp.setPremiumMerchant(one.getString("is_premium_merchant").equalsIgnoreCase("1")?"YES":"No");
                        bp.setOfficePhone(one.getString("office_phone"));
                        bp.setOrganizationName(one.getString("organization_name"));
                        bp.setPersonInCharge(one.getString("person_incharge"));
                        bp.setPostcode(one.getString("branch_postcode"));
                        bp.setState(one.getString("state_name"));
                        bp.setMobilePhone(one.getString("mobile_phone"));
                        // Status here comes from "active_status", not "status" as in the merchant
                        // response.
                        bp.setStatus(one.getString("active_status"));
                        bp.setUserName("");
                        bp.setPassword("");

                        bp.setFeesCategory(one.getString("Fees_category"));
                        bp.setPremiumFees(one.getString("Premium_Fees"));
                        // website and advertisement may be absent from this response, so each
                        // falls back to an empty string instead of throwing.
                        bp.setWebsite(one.has("website")?one.getString("website"):"");
                        bp.setAdvertisement(one.has("advertisement")?one.getString("advertisement"):"");
                        bp.setMerchantCategory(one.getString("merchant_category"));
                        merchants.add(bp);
                        categoryText.setText(bp.getMerchantCategory());
                        personInChargeText.setText(bp.getPersonInCharge());
                        premiumMerchantText.setText(bp.getPremiumMerchant());
                        premiumFeesText.setText(bp.getPremiumFees());
                        freeCategoryText.setText(bp.getFeesCategory());
                        personPhoneText.setText(bp.getMobilePhone());
                        officePhoneText.setText(bp.getOfficePhone());
                        faxText.setText(bp.getFaxNo());

                        addressLine1Text.setText(bp.getAddress1());
                        addressLine2Text.setText(bp.getAddress2());
                        postcodeText.setText(bp.getPostcode());
                        stateText.setText(bp.getState());
                        cityText.setText(bp.getCity());

                        organisationNameText.setText(bp.getOrganizationName());
                        emailText.setText(bp.getEmail());
                        organizationNumberText.setText( bp.getMerchantNumber());
                        websiteText.setText(bp.getWebsite());
                        // When the percentage key is absent the label is still shown, with nothing
                        // after the colon.
                        feePercentText.setText(one.has("per_voucher_chargesby_percent")?("Fee Charges (%) :"+one.getString("per_voucher_chargesby_percent")):"Fee Charges (%) :");
                        // No yearly charge, dates or per-voucher charge are set on bp in this
                        // method, so these three views show whatever the BranchProfile getters
                        // return for unset fields.
                        onBoardingFeeText.setText("On Boarding Fee Charges (RM) :"+bp.getYearlyOneTimeCharges());
                        premiumDateText.setText("Start :"+bp.getStartDate()+"End :"+bp.getEndDate());
                        feeRmText.setText("Fee Charges (RM) :"+bp.getPerVoucherCharges());

                        // The values passed are the state and city names read above;
                        // loadStateAndCity compares them with state ids, so the text set above is
                        // replaced only when a value equals an id.
                        loadStateAndCity(bp.getState(),bp.getCity());

                        bp.setMerchantCategory(one.getString("merchant_category"));
                        Glide.with(EditProfile.this)
                                .load(getResources().getString(R.string.bigrimgurl)+bp.getMerchantLogo())
                                .dontAnimate()
                                .placeholder(R.drawable.noimage)

                                .into(profileImage);
                    }
                    else{
                        // Unlike the merchant load, an empty result leaves the screen open and
                        // only shows a toast.
                        Toast.makeText(EditProfile.this,"Please try again",Toast.LENGTH_SHORT).show();
                    }

                }
                catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(EditProfile.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String res, Throwable e) {

                System.out.println(i+"  Error  Response from server recved is   "+res);
                dialog.dismiss();
                Toast.makeText(EditProfile.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }


        });



    }
    /**
     * Posts {"state_id": stateid} to "GetCityListing" and replaces the city view's text with the
     * name whose city_id matches cityid, ignoring case.
     */
    public void loadCities(String stateid,final String cityid) {
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("Loading....Please wait...");
        dialog.setCancelable(false);
        dialog.show();


        AsyncHttpClient client=new AsyncHttpClient();
        String url=getResources().getString(R.string.bigrurl)+"GetCityListing";
        System.out.println(url);
        // As in the other POSTs, a failure while building the body is only logged and the request
        // is sent with a null entity.
        StringEntity entity= null;
        try{
            JSONObject data1=new JSONObject();
            data1.put("state_id",stateid);


            entity= new StringEntity(data1.toString());

        }
        catch(Exception e){
            e.printStackTrace();
        }


        client.post(this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] h, String res) {
                System.out.println(i + " Success Response from server recved is   " + res);
                dialog.dismiss();
                try {
                    JSONArray arr = new JSONArray(res);
                    ArrayList<CityInfo> citymodelArrayList=new ArrayList<>();
                    ArrayList<String> cityNames=new ArrayList<>();
                    for(int k=0;k<arr.length();k++){

                        JSONObject one=arr.getJSONObject(k);
                        // These loop locals shadow the captured cityid and the stateid parameter;
                        // the match loop below reads the outer cityid.
                        String cityid=one.getString("city_id");
                        String cityname=one.getString("city_name");
                        String stateid=one.getString("state_id");
                        System.out.println("statename::::::: "+one.getString("city_id"));
                        // Each row becomes a CityInfo of id, name and state id, in that argument
                        // order.
                        CityInfo city=new CityInfo(cityid,cityname,stateid);
                        citymodelArrayList.add(city);
                        cityNames.add(one.getString("city_name"));
                        System.out.println("CityNameCityName:::::: "+cityNames.toString());

                    }
                    // No break, so the last matching city wins; if none matches, cityText keeps
                    // its earlier value.
                    for(int j=0;j<citymodelArrayList.size();j++){
                        if(cityid.equalsIgnoreCase(citymodelArrayList.get(j).getCityId())){
                            String cityName=citymodelArrayList.get(j).getCityName();
                            cityText.setText(cityName);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

                // On failure the city view keeps the raw value, or the name written by the profile
                // load, and a generic toast is shown.
                System.out.println(statusCode + "  Error  Response from server recved is   " + res);
                dialog.dismiss();
                Toast.makeText(EditProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds every view before reading preferences, because the load started at the end writes into
     * these fields from its callbacks.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        categoryText=findViewById(R.id.organizationcatname);
        personInChargeText=findViewById(R.id.personinchargename);
        premiumMerchantText=findViewById(R.id.ispremiummerchant);
        premiumFeesText=findViewById(R.id.premiumfees);
        premiumDateText=findViewById(R.id.premiumdate);
        freeCategoryText=findViewById(R.id.freecategory);
        feePercentText=findViewById(R.id.feecharges);
        feeRmText=findViewById(R.id.feechargesrm);
        onBoardingFeeText=findViewById(R.id.onboardingfeecharges);
        backButton=findViewById(R.id.backbutton);
        updateButton=findViewById(R.id.updateprofile);
        // Back only closes this activity; any request still in flight keeps running and may call
        // back afterwards.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        personPhoneText=findViewById(R.id.personInChargePhoneNumber);
        officePhoneText=findViewById(R.id.officeNumber);
        faxText=findViewById(R.id.officefaxnumber);
        websiteText=findViewById(R.id.website);
        addressLine1Text=findViewById(R.id.addressline1);
        addressLine2Text=findViewById(R.id.addressline2);
        postcodeText=findViewById(R.id.postcode);
        stateText=findViewById(R.id.state);
        cityText=findViewById(R.id.city);
        organisationNameText=findViewById(R.id.organisationname);
        emailText=findViewById(R.id.merchantemailid);
        organizationNumberText=findViewById(R.id.organozationnumber);
        profileImage=findViewById(R.id.profile_image);
        // Opens UpdateProfile and finishes this screen, so returning from the update screen does
        // not come back here.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(EditProfile.this,UpdateProfile.class);
                startActivity(intent);
                finish();
            }
        });

        // If "merchantrole" is missing, nothing is loaded and the screen stays open showing layout
        // defaults.
        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);
        if(preferences.contains("merchantrole")) {
            System.out.println("merchantrole for .... "+preferences.contains("merchantrole"));
            String role = preferences.getString("merchantrole", "");
            // role "15" loads the outlet profile by branch id, any other role the merchant profile
            if (role.equalsIgnoreCase("15")) {
                // A role of "15" without a stored branch id also loads nothing and leaves the
                // screen open with layout defaults.
                if (preferences.contains("branchid")) {
                    String branchid = preferences.getString("branchid", "");
                    System.out.println("121212 "+ branchid);
                    System.out.println("11111121");
                    loadBranchProfile(branchid);
                } else {
                    System.out.println("2222222");
                }

            } else {

                // Without a stored merchant id the user is sent to LoginActivity and this screen
                // is closed.
                if (preferences.contains("merchantid")) {
                    String merchantid = preferences.getString("merchantid", "");
                    loadMerchant(merchantid);

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
            }
        }
    }
}
