/*
 * Lets a signed-in merchant or branch outlet view and edit its contact, address, category, state
 * and city details. On create it picks an endpoint from stored preferences, fetches the current
 * record and fills the edit fields. It then runs a chain of requests: details, then categories,
 * then states, then cities. Each step fills a spinner, preselects the saved value and starts the
 * next step only on success. The fields organisationId, stateId and cityId hold the current
 * selections; the loaders and spinner listeners write them and saveProfile reads them. Saving
 * posts the edited values to one of two update endpoints, then opens EditProfile and finishes.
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
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.model.BranchProfile;
import cydavio.crm.bigrmerchant.model.CityInfo;
import cydavio.crm.bigrmerchant.model.OrganisationItem;
import cydavio.crm.bigrmerchant.model.StateInfo;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests run asynchronously, and each response callback updates views and fields directly. The
 * id fields therefore hold whatever the latest finished response or spinner selection wrote.
 */
public class UpdateProfile extends AppCompatActivity {
    ArrayList<BranchProfile> branches = new ArrayList<>();

    //states
    ArrayList<String> stateNames = new ArrayList<>();
    /**
     * Both name lists back spinner adapters. Each response clears and refills the list before a
     * new adapter is built over it.
     */
    ArrayList<String> organisationNames = new ArrayList<>();
    ArrayList<String> cityNames = new ArrayList<>();
    /**
     * Category, state and city ids sent on save. They are null until the load chain sets them, and
     * spinner listeners change them when the user picks another entry.
     */
    String stateId,cityId,organisationId;

    /**
     * Each adapter is recreated on every successful list response rather than updated in place.
     */
    ArrayAdapter<String> stateAdapter,cityAdapter,organisationAdapter;
    /**
     * Snapshot of the edit fields, taken by saveProfile just before a request is built.
     */
    String personInCharge,mobileNo,officePhone,faxNo,website,addressLine1,addressLine2,postCode;
    /**
     * Filled from the merchantcode preference at save time, not from the loaded record.
     */
    String merchantCode;
    AppCompatEditText personInChargeEdit,mobileEdit,officePhoneEdit,faxEdit,websiteEdit,addressLine1Edit,addressLine2Edit,postCodeEdit;
    NiceSpinner organisationSpinner,stateSpinner,citySpinner;
    ImageButton backButton;
    Button saveButton;
    /**
     * Posts the branch id, reads the first object of the returned JSON array into the edit fields,
     * then starts the category load. It passes the record's category name and its state and city
     * ids so the later spinners can preselect them.
     */
    public  void loadOutletDetails(String branchId, final String merchantId)
    {
        // The dialog cannot be dismissed by the user. It blocks input until the response arrives,
        // and both callbacks dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        // The base address comes from the bigrurl string resource, and the endpoint name is
        // appended directly.
        String urlapi = getResources().getString(R.string.bigrurl)+"GetMerchantOutletDetailsByBranchId";
        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        // If building the JSON or the entity throws, only the stack trace is printed and the post
        // below still runs with whatever entity was set.
        try {
            jsonParams.put("branch_id",branchId);
            entity = new StringEntity(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The handler is created on the UI thread, so loopj delivers these callbacks there, and
        // views can be updated inside them without posting.
        apiClient.post(this, urlapi, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println( statusCode+" Success Response from server recved is Merchant Oulet ProfileData Edit "+response);
                progressDialog.dismiss();
                try{
                    // The body must parse as a JSON array. A plain object or invalid text throws
                    // and lands in the catch below with no toast.
                    JSONArray jsonlist = new JSONArray(response);
                    if (jsonlist.length() > 0)
                    {
                        // Only element 0 is used; any further elements are ignored.
                        JSONObject jsonObject = jsonlist.getJSONObject(0);
                        BranchProfile branchProfile = new BranchProfile();
                        // getString throws when a key is absent, so a missing required key stops
                        // the handler at that point. The catch is reached before any edit field is
                        // filled or the chain continues.
                        branchProfile.setAddress1(jsonObject.getString("branch_address_1"));
                        branchProfile.setAddress2(jsonObject.getString("branch_address_2"));
                        branchProfile.setCityId(jsonObject.getString("city_id"));
                        branchProfile.setEmail(jsonObject.getString("email"));
                        branchProfile.setFaxNo(jsonObject.getString("fax_no"));
                        branchProfile.setOfficePhone(jsonObject.getString("office_phone"));
                        branchProfile.setOrganizationName(jsonObject.getString("organization_name"));
                        branchProfile.setPersonInCharge(jsonObject.getString("person_incharge"));
                        branchProfile.setPostcode(jsonObject.getString("branch_postcode"));
                        branchProfile.setStateId(jsonObject.getString("state_id"));
                        branchProfile.setMobilePhone(jsonObject.getString("mobile_phone"));
                        branchProfile.setStatus(jsonObject.getString("active_status"));
                        // Names are left blank because only ids come back here; the state and city
                        // spinners show the names later.
                        branchProfile.setStateName("");
                        branchProfile.setCityName("");
                        // Website and advertisement are optional in this response; a missing key
                        // becomes an empty string instead of throwing.
                        branchProfile.setWebsite(jsonObject.has("website")?jsonObject.getString("website"):"");
                        branchProfile.setAdvertisement(jsonObject.has("advertisement")?jsonObject.getString("advertisement"):"");
                        branches.add(branchProfile);
                        String city_id = jsonObject.getString("city_id");
                        String office_phone = jsonObject.getString("office_phone");
                        String personincharge = jsonObject.getString("person_incharge");
                        String state_id = jsonObject.getString("state_id");
                        // merchant_category is read before any view is touched. If it is missing,
                        // no edit field is filled and loadOrganisations is not called.
                        String merchantCategory=jsonObject.getString("merchant_category");
                        String address_1 = branchProfile.getAddress1();
                        String address_2 = branchProfile.getAddress2();
                        String fax_no = branchProfile.getFaxNo();
                        String  postcode = branchProfile.getPostcode();
                        String mobilePhone = branchProfile.getMobilePhone();
                        String website = branchProfile.getWebsite();
                        // Fields are filled from the parsed values. The spinners are handled
                        // separately by the chain started below.
                        personInChargeEdit.setText(personincharge);
                        mobileEdit.setText(mobilePhone);
                        officePhoneEdit.setText(office_phone);
                        faxEdit.setText(fax_no);
                        websiteEdit.setText(website);
                        addressLine1Edit.setText(address_1);
                        addressLine2Edit.setText(address_2);
                        postCodeEdit.setText(postcode);
                        // This starts the chain that fills the category, state and city spinners,
                        // in that order.
                        loadOrganisations(merchantId,state_id,city_id,merchantCategory);


                    }else{
                        // An empty array leaves every field and spinner empty and stops the chain.
                        // Saving afterwards would send null ids.
                        Toast.makeText(UpdateProfile.this, "Please try again", Toast.LENGTH_SHORT).show();

                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                // Reached on a non-2xx status or a network error. The dialog is closed and the
                // chain does not start.
                System.out.println( statusCode+"  Error  Response from server recved is   "+errorResponse);
                progressDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }


        });


    }


    /**
     * Fills the category spinner, preselects the entry whose name matches merchantCategory, then loads
     * states. The request has no body.
     */
    public void loadOrganisations(final String merchantId, final String stateId, final String cityId, final String merchantCategory) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        // A plain GET with no body; the response is expected to be a JSON array of category
        // objects.
        String urlapi = getResources().getString(R.string.bigrurl) + "GetMerchantCatByActive";
        System.out.println(urlapi);
        apiClient.get(this, urlapi, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode + " Success Response from server recved is   " + response);
                progressDialog.dismiss();
                try {
                    JSONArray jsonlist = new JSONArray(response);
                    // organisationlist and organisationNames are appended in the same loop
                    // iteration. Spinner position i therefore maps to organisationlist.get(i) in
                    // the listener below.
                    final ArrayList<OrganisationItem> organisationlist = new ArrayList<>();
                    ArrayList<String> organisationnameslist= new ArrayList<>();
                    // Cleared so that a repeated load does not append a second copy of every
                    // category to the adapter's backing list.
                    organisationNames.clear();
                    // Stays 0 when no name matches, so the first category is shown.
                    int categoryIndex=0;
                    for (int i = 0; i < jsonlist.length(); i++) {
                        JSONObject jsonObject = jsonlist.getJSONObject(i);
                        String merchant_cat_id = jsonObject.getString("merchant_cat_id");
                        String merchant_category = jsonObject.getString("merchant_category");
                        OrganisationItem organisationItem = new OrganisationItem(merchant_cat_id, merchant_category,"","");
                        organisationlist.add(organisationItem);
                        organisationnameslist.add(jsonObject.getString("merchant_category"));
                       System.out.println("organisationlistorganisationlist:::::: "+organisationnameslist.toString());
                        organisationNames.add(merchant_category);
                        System.out.println("organisationlist::::::: "+organisationNames.toString());
                        // The match is by category name, ignoring case, and a later match
                        // overwrites an earlier one. Example: with [(1,Food),(2,Retail)] and
                        // merchantCategory "retail", categoryIndex becomes 1 and organisationId
                        // becomes "2".
                        if(merchantCategory.equalsIgnoreCase(merchant_category)){
                            organisationId=merchant_cat_id;
                            categoryIndex=i;
                        }

                    }

                    organisationAdapter = new ArrayAdapter<String>(UpdateProfile.this, android.R.layout.simple_spinner_item, organisationNames);
                    organisationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    organisationSpinner.setAdapter(organisationAdapter);
                    organisationSpinner.setSelectedIndex(categoryIndex);
// Runs only when no name matched and organisationId was never set, for example on the first load.
// It then takes the first category's id. Example: no match against [(1,Food),(2,Retail)] gives
// "1". An empty list leaves organisationId null.
if(organisationId==null){
    if (organisationlist.size() > 0) {
        organisationId = organisationlist.get(0).getCategoryId();
    }
}

                    // The listener is attached after the initial selection. Later picks overwrite
                    // organisationId with the id at the same position.
                    organisationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            organisationId = organisationlist.get(position).getCategoryId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // States load only after categories parse successfully, so a failure here
                    // leaves the state and city spinners empty.
                    loadStates(stateId,cityId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + errorResponse);
                progressDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Posts the merchant's edited fields, keyed by merchant_code, with user_by set to the
     * preference user name. On success it shows the server's reply and returns to EditProfile.
     */
    public  void updateMerchantUser(
                                     String personincharge,
                                     String mobilephone,
                                     String office_phone,
                                     String fax_no,
                                     String website,
                                     String address_1,
                                     String address_2,
                                     String postcode,
                                     String merchant_cat_id,
                                     final String city_id,
                                     final String state_id,
                                     String merchantCode,
                                     String userName)
    {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String urlapi = getResources().getString(R.string.bigrurl)+"UpdateMerchUserDetailsbyMerchCode";
        System.out.println(urlapi);
        JSONObject jsonParams = new JSONObject();
        // Stays null if building the body throws; the post is still sent.
        StringEntity entity = null;
        try {
            System.out.println("  111  "+merchantCode +"--- "+ office_phone + " ---  "+ merchant_cat_id+" ---  " +personincharge+" ---  " +mobilephone+" ----  "+fax_no+" ---- " +website+" ---- " +address_1+" ---- " +address_2+" ---- " +postcode+" ---- " +city_id+" ---- " +state_id+" --- "+userName);
            // Android's JSONObject.put with a null value removes the key instead of writing null.
            // So a null organisationId, cityId or stateId means that key is absent from the body.
            jsonParams.put("merchant_code",merchantCode);
            jsonParams.put("office_phone",office_phone);
            jsonParams.put("merchant_cat_id",merchant_cat_id);
            jsonParams.put("person_incharge",personincharge);
            jsonParams.put("mobile_no",mobilephone);
            jsonParams.put("fax_no",fax_no);
            jsonParams.put("website",website);
            jsonParams.put("address_1",address_1);
            jsonParams.put("address_2",address_2);
            jsonParams.put("postcode",postcode);
            jsonParams.put("city_id",city_id);
            jsonParams.put("state_id",state_id);
            jsonParams.put("user_by",userName);
            entity = new StringEntity(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiClient.post(this, urlapi,entity,"application/json", new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response)
            {
                System.out.println(statusCode + " Success Response from server recved is   " + response);
                progressDialog.dismiss();
                // The raw response body is shown as the toast text, whatever the server returns.
                Toast.makeText(UpdateProfile.this, response.toString(), Toast.LENGTH_SHORT).show();
                // Opens EditProfile and finishes this screen, so back navigation does not return
                // to the edit form.
                Intent intent = new Intent(UpdateProfile.this,EditProfile.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                // On failure the form stays open with the user's edits intact, so saving can be
                // retried.
                System.out.println(statusCode + "  Error  Response from server recved is   " + errorResponse);
                progressDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Posts an outlet update keyed by branch_id. The body carries the contact and address fields,
     * the email and coordinates read from preferences, and the selected city and state ids. The
     * success path matches updateMerchantUser.
     */
    public void updateOutletProfile(
                                     String personincharge,
                                     String mobilephone,
                                     String office_phone,
                                     String fax_no,
                                     String website,
                                     String address_1,
                                     String address_2,
                                     String postcode,
                                     String merchant_cat_id,
                                     final String city_id,
                                     final String state_id,
                                     String merchantCode,
                                     String userName,
                                     String branchId,
                                    String emailId,
                                    String latitude,
                                    String longitude
    ) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String urlapi = getResources().getString(R.string.bigrurl) + "UpdateMerchantOutletProfileDetails";
        System.out.println(urlapi);
        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            System.out.println("  111  " + merchantCode + "--- " + office_phone + " ---  " + merchant_cat_id + " ---  " + personincharge + " ---  " + mobilephone + " ----  " + fax_no + " ---- " + website + " ---- " + address_1 + " ---- " + address_2 + " ---- " + postcode + " ---- " + city_id + " ---- " + state_id + " --- " + userName);
            // Keys with null values are dropped by put, so missing preference values arrive as
            // empty strings rather than absent keys. This is because saveProfile passes "" as the
            // preference default.
            jsonParams.put("branch_id",branchId);
            jsonParams.put("latitude",latitude);
            jsonParams.put("longitude",longitude);
            jsonParams.put("person_incharge", personincharge);
            jsonParams.put("mobile_no", mobilephone);
            jsonParams.put("fax_no", fax_no);
            jsonParams.put("email", emailId);
            jsonParams.put("address_1", address_1);
            jsonParams.put("address_2", address_2);
            jsonParams.put("postcode", postcode);
            jsonParams.put("city_id", city_id);
            jsonParams.put("state_id", state_id);
            jsonParams.put("user_by", userName);

            entity = new StringEntity(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same callback handling as the merchant update: the reply text is shown, and then
        // EditProfile replaces this screen.
        apiClient.post(this, urlapi, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode + " Success Response from server recved is   " + response);
                progressDialog.dismiss();
                Toast.makeText(UpdateProfile.this, response.toString(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(UpdateProfile.this, EditProfile.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + errorResponse);
                progressDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });
    }



    /**
     * Posts merchant_id and fills the form from the first element of the returned array, then
     * starts the category chain. This response uses different keys from the outlet one: address_1,
     * postcode and status instead of the branch_ prefixed and active_status keys.
     */
    public  void loadMerchantDetails(final String merchantCode, final String merchantId)
    {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String urlapi = getResources().getString(R.string.bigrurl)+"ListMerchantDetails";
        StringEntity entity = null;
        try {

            JSONObject jsonObject = new JSONObject();
            // Only the merchant id is sent. The merchantCode argument is not part of this request
            // body.
            jsonObject.put("merchant_id", merchantId);
            entity = new StringEntity(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiClient.post(this, urlapi, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println( statusCode+" Success Response from server recved is   "+response);
                progressDialog.dismiss();
                try{
                    JSONArray jsonlist = new JSONArray(response);
                    if (jsonlist.length() > 0)
                    {
                        // Every key here is read with getString, website included. Any missing key
                        // throws before the edit fields are set, and the chain is skipped.
                        JSONObject jsonObject = jsonlist.getJSONObject(0);
                        BranchProfile branchProfile = new BranchProfile();
                        branchProfile.setAddress1(jsonObject.getString("address_1"));
                        branchProfile.setAddress2(jsonObject.getString("address_2"));
                        branchProfile.setCityId(jsonObject.getString("city_id"));
                        branchProfile.setEmail(jsonObject.getString("email"));
                        branchProfile.setFaxNo(jsonObject.getString("fax_no"));
                        branchProfile.setOfficePhone(jsonObject.getString("office_phone"));
                        branchProfile.setOrganizationName(jsonObject.getString("organization_name"));
                        branchProfile.setPersonInCharge(jsonObject.getString("person_incharge"));
                        branchProfile.setPostcode(jsonObject.getString("postcode"));
                        branchProfile.setStateId(jsonObject.getString("state_id"));
                        branchProfile.setMobilePhone(jsonObject.getString("mobile_phone"));
                        branchProfile.setStatus(jsonObject.getString("status"));
                        branchProfile.setStateName("");
                        branchProfile.setCityName("");
                        branchProfile.setWebsite(jsonObject.getString("website"));
                        branches.add(branchProfile);
                        String address_1 = jsonObject.getString("address_1");
                        String address_2 = jsonObject.getString("address_2");
                        String city_id = jsonObject.getString("city_id");
                        String state_id = jsonObject.getString("state_id");
                        String fax_no = jsonObject.getString("fax_no");
                        String office_phone = jsonObject.getString("office_phone");
                        String organisation_name = jsonObject.getString("organization_name");
                        String personincharge = jsonObject.getString("person_incharge");
                        String  postcode = jsonObject.getString("postcode");
                        String website = jsonObject.getString("website");
                        // The category name returned here is matched by name against the category
                        // list in loadOrganisations.
                        String merchantCategory=jsonObject.getString("merchant_category");
                        personInChargeEdit.setText(personincharge);
                        // Several fields are taken from the BranchProfile just filled rather than
                        // the local strings. Both come from the same JSON keys, so the values are
                        // equal.
                        mobileEdit.setText(branchProfile.getMobilePhone());
                        officePhoneEdit.setText(office_phone);
                        faxEdit.setText(branchProfile.getFaxNo());
                        websiteEdit.setText(branchProfile.getWebsite());
                        addressLine1Edit.setText(branchProfile.getAddress1());
                        addressLine2Edit.setText(branchProfile.getAddress2());
                        postCodeEdit.setText(branchProfile.getPostcode());
                        // The state and city ids are passed through loadOrganisations to
                        // loadStates and loadCities for preselection.
                        loadOrganisations(merchantId,state_id,city_id,merchantCategory);
                    }else{
                        // With no record, this screen is closed and a toast explains that the load
                        // should be retried.
                        UpdateProfile.this.finish();
                        Toast.makeText(UpdateProfile.this, "Please try again", Toast.LENGTH_SHORT).show();

                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                System.out.println( statusCode+"  Error  Response from server recved is   "+errorResponse);
                progressDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Fetches every state with a GET, shows them in the state spinner and preselects the one whose
     * id equals statecode. It then loads cities for the chosen state, passing cityId through so
     * the city spinner can preselect it.
     */
    public  void loadStates(String statecode,String cityId)
    {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String urlapi = getResources().getString(R.string.bigrurl)+"GetStateDetails";
        System.out.println(urlapi);
        apiClient.get(this, urlapi, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println( statusCode+" Success Response from server recved is   "+response);
                progressDialog.dismiss();
                try{
                    JSONArray jsonlist = new JSONArray(response);
                    final ArrayList<StateInfo> stateInfoArrayList = new ArrayList<>();
                    // Cleared for the same reason as the category names: the adapter is built over
                    // this list.
                    stateNames.clear();
                    // -1 means no match. Example with states [(3,A),(7,B)]: statecode "7" gives
                    // statePosition 1 and stateId "7". Statecode "9" keeps -1, so index 0 is shown and
                    // stateId becomes "3".
                    String matchedStateId="-1";
                    int statePosition=0;
                    for (int i = 0; i < jsonlist.length(); i++)
                    {
                        JSONObject jsonObject = jsonlist.getJSONObject(i);

                        String state_name = jsonObject.getString("state_name");
                        String state_id = jsonObject.getString("state_id");
                        System.out.println("statename::::::: "+jsonObject.optString("state_name"));
                        stateNames.add(state_name);
            StateInfo stateInfo = new StateInfo();
                        stateInfo.setStateName(jsonObject.getString("state_name"));
                        stateInfo.setStateId(jsonObject.getString("state_id"));
                        stateInfoArrayList.add(stateInfo);
                        System.out.println("CityNameCityName:::::: "+stateInfoArrayList.toString());
                        // Ids are compared as strings ignoring case, and the last matching entry
                        // wins if ids repeat.
                        if(statecode.equalsIgnoreCase(state_id)){
                            matchedStateId=stateInfoArrayList.get(i).getStateId();
                            statePosition=i;
                        }

                    }

                    stateAdapter = new ArrayAdapter<String>(UpdateProfile.this, android.R.layout.simple_spinner_item, stateNames);
                    stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    stateSpinner.setAdapter(stateAdapter);
                    // The spinner shows statePosition, which is 0 when nothing matched, and that
                    // matches the state id chosen below.
                    stateSpinner.setSelectedIndex(statePosition);

                    // Both branches need a non-empty list. With no states, stateId keeps its
                    // previous value and cities are not loaded, so the city spinner keeps its old
                    // contents.
                    if(stateInfoArrayList.size()>0 && !matchedStateId.equalsIgnoreCase("-1")) {
                        stateId = matchedStateId;
                        loadCities(stateId,cityId);
                    }else if(stateInfoArrayList.size()>0 && matchedStateId.equalsIgnoreCase("-1")) {

                        stateId = stateInfoArrayList.get(0).getStateId();
                        loadCities(stateId,cityId);
                    }

                    // Every later pick reloads the cities using the original cityId. If the new
                    // state contains that city it is preselected; otherwise the first city is
                    // shown and stored.
                    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {

                            // Position indexes stateInfoArrayList, which was filled in step with
                            // stateNames.
                            stateId = stateInfoArrayList.get(position).getStateId();
                            loadCities(stateId,cityId);

                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                System.out.println( statusCode+"  Error  Response from server recved is   "+errorResponse);
                progressDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });


    }   public  void loadCities(String stateId,String cityIdData)
    {
        // Posts the state id, fills the city spinner with the returned cities and sets cityId to
        // the matching city or the first one. It runs on every state change, so a slower earlier
        // response can arrive after a newer one.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String urlapi = getResources().getString(R.string.bigrurl)+"GetCityListing";
        System.out.println(urlapi);
        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        try {
            // The state id sent here decides which cities come back; the ids in the response are
            // not checked against it.
            jsonParams.put("state_id", stateId);
            entity = new StringEntity(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiClient.post(this, urlapi, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println( statusCode+" Success Response from server recved is   "+response);
                progressDialog.dismiss();
                try{
                    JSONArray jsonlist = new JSONArray(response);
                    final ArrayList<CityInfo> cityInfoArrayList = new ArrayList<>();
                    ArrayList<String> cityinfo = new ArrayList<>();

                    // Cleared so that switching states replaces the city names instead of
                    // appending to them.
                    cityNames.clear();
                    String matchedCityId="-1";
                    // Stays 0 without a match, keeping the shown city and the stored cityId
                    // aligned on the first entry.
                    int cityPosition=0;
                    for (int i = 0; i < jsonlist.length(); i++)
                    {
                        JSONObject jsonObject = jsonlist.getJSONObject(i);
                        String city_id = jsonObject.getString("city_id");
                        String city_name = jsonObject.getString("city_name");
                        String state_id = jsonObject.getString("state_id");
                        System.out.println("statename::::::: "+jsonObject.getString("city_id"));
                        cityInfoArrayList.add( new CityInfo(city_id, city_name, state_id));
                        cityinfo.add(jsonObject.getString("city_name"));
                        System.out.println("CityNameCityName:::::: "+cityinfo.toString());
                        cityNames.add(city_name);
                        System.out.println("listitemlistitem::::::: "+cityNames.toString());
                        // Compares ids ignoring case. No match keeps matchedCityId at -1 and cityPosition at 0,
                        // so the first city is both shown and stored below.
                        if(cityIdData.equalsIgnoreCase(cityInfoArrayList.get(i).getCityId())){
                            matchedCityId=cityInfoArrayList.get(i).getCityId();
                            cityPosition=i;
                        }

                    }

                    cityAdapter = new ArrayAdapter<String>(UpdateProfile.this, android.R.layout.simple_spinner_item, cityNames);
                    cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    citySpinner.setAdapter(cityAdapter);
                    citySpinner.setSelectedIndex(cityPosition);
                    // Example: with cities [(10,X),(11,Y)] and cityIdData "11", position 1 is
                    // shown and cityId becomes "11". With cityIdData "12", position 0 is shown and
                    // cityId becomes "10". An empty list leaves cityId as it was.
                    if(cityInfoArrayList.size()>0 && !matchedCityId.equalsIgnoreCase("-1"))
                    {
                        cityId = matchedCityId;
                    }else if(cityInfoArrayList.size()>0 && matchedCityId.equalsIgnoreCase("-1"))
                    {
                        cityId = cityInfoArrayList.get(0).getCityId();
                    }

                    // A new listener replaces the old one each time cities load. Positions always
                    // index the current cityInfoArrayList.
                    citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                        {
                            cityId = cityInfoArrayList.get(position).getCityId();

                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                System.out.println( statusCode+"  Error  Response from server recved is   "+errorResponse);
                progressDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });


    }
    /**
     * Copies the edit fields and sends them together with the current category, state and city
     * ids. The endpoint is chosen by the same preference checks as onCreate, so the save goes to
     * the same record type that was loaded.
     */
    public void saveProfile(){
        // String.valueOf turns the Editable into its current text; empty fields are sent as empty
        // strings.
        personInCharge = String.valueOf(personInChargeEdit.getText());
         mobileNo = String.valueOf(mobileEdit.getText());
         officePhone = String.valueOf(officePhoneEdit.getText());
         faxNo = String.valueOf(faxEdit.getText());
        website = String.valueOf(websiteEdit.getText());
         addressLine1 = String.valueOf(addressLine1Edit.getText());
         addressLine2 = String.valueOf(addressLine2Edit.getText());
        postCode = String.valueOf(postCodeEdit.getText());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The merchant code and user name come from preferences and default to "" when absent.
        merchantCode = pref.getString("merchantcode", "");
        String userName = pref.getString("userfirstname", "");
        // Without a merchantrole preference, nothing is sent and the button has no visible effect.
        if (pref.contains("merchantrole"))
        {

            System.out.println("merchantrole for .... "+pref.contains("merchantrole"));
            // Role "15" takes the outlet path, but only when a branch id is also stored. Otherwise
            // only a log line is printed and nothing is saved.
            if(pref.getString("merchantrole","").equalsIgnoreCase("15"))
            {
                if(pref.contains("branchid"))
                {
                    String branchId = pref.getString("branchid","");
                    System.out.println("121212 "+branchId);

                    System.out.println("11111121");
                    // The branch id, email and coordinates are read fresh from preferences with ""
                    // defaults, so a missing value is sent as an empty string.
                    updateOutletProfile(
                            personInCharge,
                            mobileNo,
                            officePhone,
                            faxNo,
                            website,
                            addressLine1,
                            addressLine2,
                            postCode,
                            organisationId,
                            cityId,
                            stateId,
                            merchantCode,
                            userName,
                            pref.getString("branchid",""),
                            pref.getString("emailid",""),
                            pref.getString("latitude",""),
                            pref.getString("longitude","")
                    );
                }
                else{
                    System.out.println("2222222");
                }

            }
            else if(pref.contains("merchantid")) {

                updateMerchantUser(
                        personInCharge,
                        mobileNo,
                        officePhone,
                        faxNo,
                        website,
                        addressLine1,
                        addressLine2,
                        postCode,
                        organisationId,
                        cityId,
                        stateId,
                        merchantCode,
                        userName);
            }else{
                startActivity(new Intent(UpdateProfile.this, LoginActivity.class));
                finish();
            }
        }

    }

    /**
     * Binds the views, starts the load that matches the stored role, and wires the save button.
     * The button is active at once, so a save pressed before the chain finishes sends whatever ids
     * are set so far.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        personInChargeEdit =(AppCompatEditText) findViewById(R.id.personinchargename);
        backButton=(ImageButton) findViewById(R.id.backbutton);
        // Back simply closes the screen; edits that were not saved are discarded.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        mobileEdit =(AppCompatEditText) findViewById(R.id.personInChargePhoneNumber);
        officePhoneEdit =(AppCompatEditText) findViewById(R.id.officeNumber);
        faxEdit =(AppCompatEditText) findViewById(R.id.officefaxnumber);
        websiteEdit =(AppCompatEditText) findViewById(R.id.website);
        addressLine1Edit =(AppCompatEditText) findViewById(R.id.addressline1);
        addressLine2Edit =(AppCompatEditText) findViewById(R.id.addressline2);
        postCodeEdit =(AppCompatEditText) findViewById(R.id.postcode);
        organisationSpinner = (NiceSpinner) findViewById(R.id.organisationSpinner);
        stateSpinner = (NiceSpinner) findViewById(R.id.stateSpinner);
        citySpinner = (NiceSpinner) findViewById(R.id.citySpinner);
        saveButton =(Button) findViewById(R.id.save);



        // The same preference keys drive saveProfile, so the load here and the save there follow
        // matching branches.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        if (pref.contains("merchantrole"))
        {

            System.out.println("merchantrole for .... "+pref.contains("merchantrole"));
            // Role "15" loads outlet details by branch id. Without a branch id nothing is loaded
            // and the form stays empty.
            if(pref.getString("merchantrole","").equalsIgnoreCase("15"))
            {
                if(pref.contains("branchid"))
                {
                    String branchId = pref.getString("branchid","");
                    System.out.println("121212 "+branchId);

                    System.out.println("11111121");
                    loadOutletDetails(branchId,pref.getString("merchantid",""));
                }
                else{
                    System.out.println("2222222");
                }

            }
            else if(pref.contains("merchantid")) {
                // Other roles load merchant details. The merchant code is passed but only the
                // merchant id goes into that request.
                loadMerchantDetails(pref.getString("merchantcode",""), pref.getString("merchantid", ""));
            }else{
                // With a role but no merchant id stored, the user is sent to login and this screen
                // is finished.
                startActivity(new Intent(UpdateProfile.this, LoginActivity.class));
                finish();
            }
        }

        // Saving reads the form and the id fields at click time, so later spinner changes are
        // included.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }
}
