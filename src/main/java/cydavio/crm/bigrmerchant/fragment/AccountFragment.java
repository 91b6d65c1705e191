/*
 * Builds the merchant account screen. It inflates the layout, wires each menu row to start another
 * activity, and fills the header and totals from the default SharedPreferences and a server call.
 * Which call runs depends on stored preferences: a merchantrole of "15" with a branchid runs
 * loadBranchDetails, any other role with a merchantcode runs loadMerchantDetails, and no
 * merchantrole runs neither. Both loaders show a blocking progress dialog and use only the first
 * object of a JSON array response. They load the logo into the circular image with Glide and write
 * four totals, showing "0" for JSON null. Logout clears every stored preference and returns to
 * LoginActivity.
 */
package cydavio.crm.bigrmerchant.fragment;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import cydavio.crm.bigrmerchant.Activity.ComingSoon;
import cydavio.crm.bigrmerchant.Activity.EditProfile;
import cydavio.crm.bigrmerchant.Activity.FeedBackActivity;
import cydavio.crm.bigrmerchant.Activity.LoginActivity;
import cydavio.crm.bigrmerchant.Activity.NotificationActivity;
import cydavio.crm.bigrmerchant.Activity.QRPayActivity;
import cydavio.crm.bigrmerchant.Activity.QRPayHistory;
import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.model.BranchProfile;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFragment extends Fragment {
    /**
     * View references are filled once in onCreateView. The loader callbacks write into the four
     * totals fields and profileImage, so these must be bound before either loader is called, as
     * they are above the role check.
     */
    AppCompatTextView myProfileText,reportText,notificationText,feedbackText,logoutText,organisationNameText,merchantEmailText,organizationNumberText,
            totalVoucherText,totalRedeemText,totalPurchaseText,totalAdvertisementsText;
    /**
     * qrPayLayout is bound later than the other rows, just before its click listener is attached.
     */
    RelativeLayout myProfileLayout,reportLayout,notificationLayout,feedbackLayout,logoutLayout,qrPayLayout,qrPayHistoryLayout;
    CircleImageView profileImage;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.my_account_fragment, container, false);

        myProfileLayout = (RelativeLayout) rootView.findViewById(R.id.myprofile_relaytive);
        reportLayout = (RelativeLayout) rootView.findViewById(R.id.report_relaytive);
        notificationLayout = (RelativeLayout) rootView.findViewById(R.id.notification_relaytive);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.feedback_relaytive);
        logoutLayout = (RelativeLayout) rootView.findViewById(R.id.logout_relaytive);
        profileImage = (CircleImageView) rootView.findViewById(R.id.profile_image);
        myProfileText = (AppCompatTextView) rootView.findViewById(R.id.myprofileText);
        reportText = (AppCompatTextView) rootView.findViewById(R.id.reportText);
        notificationText = (AppCompatTextView) rootView.findViewById(R.id.notificationText);
        feedbackText = (AppCompatTextView) rootView.findViewById(R.id.feedbackText);
        logoutText = (AppCompatTextView) rootView.findViewById(R.id.logoutText);

        qrPayHistoryLayout = (RelativeLayout) rootView.findViewById(R.id.qrpay_History_relaytive);
        organisationNameText = (AppCompatTextView) rootView.findViewById(R.id.organisationname);
        merchantEmailText = (AppCompatTextView) rootView.findViewById(R.id.merchantemailid);
        organizationNumberText = (AppCompatTextView) rootView.findViewById(R.id.organozationnumber);
        totalVoucherText = (AppCompatTextView) rootView.findViewById(R.id.totalpurchasevoucher);
        totalRedeemText = (AppCompatTextView) rootView.findViewById(R.id.totalredeemvoucher);
        totalPurchaseText = (AppCompatTextView) rootView.findViewById(R.id.totaltransaction);
        totalAdvertisementsText = (AppCompatTextView) rootView.findViewById(R.id.totaladvertisements);


        // Logout asks for confirmation first, and only the positive button changes any state.
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to Logout ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                // clear() removes every key in the default preferences file, not
                                // just the ones this screen reads. commit() writes synchronously,
                                // so role, codes and header values are gone before LoginActivity
                                // is started.
                                pref.edit().clear().commit();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                                // Finishing the host activity removes it from the back stack, so
                                // pressing back in LoginActivity does not return to the cleared
                                // account screen.
                                getActivity().finish();

                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing no only closes the dialog and leaves preferences
                                // untouched.
                                dialog.dismiss();
                            }
                        }).create().show();


            }
        });

        // The same pref instance is read again further down for the header text.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Without a stored merchantrole neither loader runs, and the totals keep whatever the
        // layout gives them.
        if(pref.contains("merchantrole"))
        {
            System.out.println("merchantrole for .... "+pref.contains("merchantrole"));
            String role = pref.getString("merchantrole","");
            // Only the text "15" (compared case-insensitively) routes to the branch lookup. Any
            // other role, including an empty string, goes on to the merchantcode check.
            if (role.equalsIgnoreCase("15")) {
                // A role of "15" with no stored branchid loads nothing, and only a log line is
                // printed.
                if(pref.contains("branchid")){
                    System.out.println("1111111"+pref.contains("branchid"));
                    String branchid = pref.getString("branchid","");
                    System.out.println("121212 "+branchid);
                    System.out.println("11111121");
                    loadBranchDetails(branchid);
                }else{
                    System.out.println("2222222");
                }

            }else if(pref.contains("merchantcode")){

                // Reached only when the role is not "15" and a merchantcode is stored. The stored
                // value, even an empty one, is passed straight into the request URL.
                String merchantcode = pref.getString("merchantcode","");
                loadMerchantDetails(merchantcode);
            }
        }

        // Each navigation row below starts one activity with an intent that carries no extras. The
        // report row opens ComingSoon rather than a report screen.
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountFragment.this.getActivity(), FeedBackActivity.class);
                System.out.println("EEEEEEEEEEE");
                startActivity(intent);
            }
        });
        myProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountFragment.this.getActivity(), EditProfile.class);
                System.out.println("EEEEEEEEEEE");
                startActivity(intent);
            }
        });
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountFragment.this.getActivity(), ComingSoon.class);
                System.out.println("RRRRRRRR");
                startActivity(intent);
            }
        });
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountFragment.this.getActivity(), NotificationActivity.class);
                System.out.println("NNNNNNNNNNN");
                startActivity(intent);
            }
        });

        qrPayHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountFragment.this.getActivity(), QRPayHistory.class);
                System.out.println("NNNNNNNNNNN");
                startActivity(intent);
            }
        });

        qrPayLayout = (RelativeLayout) rootView.findViewById(R.id.qrpay_relaytive);
        qrPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountFragment.this.getActivity(), QRPayActivity.class);
                System.out.println("NNNNNNNNNNN");
                startActivity(intent);
            }
        });

        // Header text comes from preferences only when merchantnumber is stored, with
        // organisationname and organisationemail defaulting to "" if absent. The loaders never
        // write these three fields; they set only the logo and the totals.
        if(pref.contains("merchantnumber")) {
            organizationNumberText.setText(pref.getString("merchantnumber", ""));
            organisationNameText.setText(pref.getString("organisationname", ""));
            merchantEmailText.setText(pref.getString("organisationemail", ""));
        }


        return rootView;

    }

    /**
     * Fetches the merchant record with a GET, with merchant_code appended as-is after the bigrurl
     * string resource, then shows its logo and totals. The request is asynchronous, so this method
     * returns at once while the dialog blocks the screen.
     */
    public void loadMerchantDetails(String merchantcode)
    {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading....Please wait...");
        // The dialog is not cancelable, so the user stays put until onSuccess or onFailure
        // dismisses it. Both handlers dismiss it before doing anything else.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A new client is created for each call, so no state is shared between requests.
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl) + "GetMerchantDetailsByMerchantCode?merchant_code="+merchantcode;
        apiClient.get(getActivity(), url,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        System.out.println(statusCode+" Success Response from server recved is   " + response);
                        // The dialog is dismissed before parsing, so a parse error below cannot
                        // leave it on screen.
                        progressDialog.dismiss();
                        try {
                            // The body must be a JSON array. A body that is not an array throws,
                            // is caught below, and leaves the screen unchanged with no message.
                            JSONArray jsonData = new JSONArray(response);
                            // An empty array shows a retry toast. A longer array uses only its
                            // first element.
                            if(jsonData.length() >0 ) {
                                JSONObject jsonObj = jsonData.getJSONObject(0);

                                // beanObj collects the parsed fields, but only its logo is read
                                // back below. The totals are taken from jsonObj directly.
                                BranchProfile beanObj = new BranchProfile();
                                // Each getString throws if its key is missing, and the catch then
                                // stops everything after it. So every key read here through
                                // advertisement must be present before the logo and totals appear.
                                beanObj.setMerchantNumber(jsonObj.getString("merchant_number"));
                                // Every ".." is removed from the logo path and, when it contains a
                                // space, each space becomes %20. For example, "../img/my logo.png"
                                // becomes "/img/my%20logo.png".
                                beanObj.setMerchantLogo(jsonObj.getString("merchant_logo").contains(" ") ? jsonObj.getString("merchant_logo").replace("..", "").replaceAll(" ", "%20") :
                                        jsonObj.getString("merchant_logo").replace("..", "")); //imageurl

                                beanObj.setAddress1(jsonObj.getString("address_1"));
                                beanObj.setAddress2(jsonObj.getString("address_2"));
                                beanObj.setCityName( jsonObj.getString("city_name"));
                                beanObj.setEmail(jsonObj.getString("email"));
                                beanObj.setFaxNo(jsonObj.getString("fax_no"));
                                beanObj.setPremiumMerchant(jsonObj.getString("fax_no").equalsIgnoreCase("A premium Merchant")?"YES":"No");
                                beanObj.setOfficePhone(jsonObj.getString("fax_no"));
                                beanObj.setOrganizationName(jsonObj.getString("organization_name"));
                                beanObj.setPersonInCharge(jsonObj.getString("person_incharge"));
                                beanObj.setPostcode( jsonObj.getString("postcode"));
                                beanObj.setStateName( jsonObj.getString("state_name"));
                                beanObj.setMobilePhone(jsonObj.getString("state_name"));
                                beanObj.setStatus(jsonObj.getString("status"));
                                beanObj.setTotalPurchase( jsonObj.getString("total_purchase"));
                                beanObj.setTotalVoucher( jsonObj.getString("total_voucher"));
                                beanObj.setWebsite(jsonObj.getString("website"));
                                beanObj.setTotalRedeem(jsonObj.getString("total_redeem"));
                                beanObj.setAdvertisement(jsonObj.getString("advertisement"));



                                // The image URL is the bigrimgurl string resource followed by the
                                // cleaned path. noimage shows until the load completes, and
                                // dontAnimate skips Glide's load animation.
                                Glide.with(AccountFragment.this.getActivity())
                                        .load(AccountFragment.this.getResources().getString(R.string.bigrimgurl)+beanObj.getMerchantLogo())
                                        .dontAnimate()
                                        .placeholder(R.drawable.noimage)
                                        .into(profileImage);

                                // org.json's getString renders a JSON null as the text "null",
                                // which this check replaces with "0". For example,
                                // {"total_voucher": null} shows 0 while "12" shows 12. The three
                                // totals below follow the same rule.
                                if (jsonObj.getString("total_voucher")!= null && !jsonObj.getString("total_voucher").equalsIgnoreCase("null")) {
                                    totalVoucherText.setText(jsonObj.getString("total_voucher"));
                                }
                                else{totalVoucherText.setText("0");}
                                if (jsonObj.getString("total_redeem")!= null && !jsonObj.getString("total_redeem").equalsIgnoreCase("null")) {
                                    totalRedeemText.setText(jsonObj.getString("total_redeem"));
                                }
                                else{totalRedeemText.setText("0");}

                                if (jsonObj.getString("total_purchase")!= null && !jsonObj.getString("total_purchase").equalsIgnoreCase("null")) {
                                    totalPurchaseText.setText(jsonObj.getString("total_purchase"));
                                }
                                else{ totalPurchaseText.setText("0");}

                                if (jsonObj.getString("advertisement")!= null && !jsonObj.getString("advertisement").equalsIgnoreCase("null")) {
                                    totalAdvertisementsText.setText(jsonObj.getString("advertisement"));
                                }
                                else{totalAdvertisementsText.setText("0");}




                            }
                            else{
                                // Empty array: no view changes and the user is asked to try again.
                                Toast.makeText(AccountFragment.this.getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                            }



                        } catch (Exception e) {
                            // Any JSON error, including a missing key, ends here after the dialog
                            // is already closed. Views set before the failing key keep their new
                            // values.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,String response, Throwable error) {
                        System.out.println(statusCode+"  Error  Response from server recved is   "+response);
                        // Network errors and non-2xx statuses arrive here. The dialog closes, a
                        // generic toast shows, and the previous totals stay in place.
                        progressDialog.dismiss();
                        Toast.makeText(AccountFragment.this.getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Fetches one branch's record by POSTing a JSON body to the outlet endpoint. It shows the same
     * logo and totals as loadMerchantDetails, but treats missing total keys as zero.
     */
    public void loadBranchDetails(String branchid){
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        AsyncHttpClient apiClient = new AsyncHttpClient();
        // Unlike the merchant lookup, the URL carries no id; the branch id travels in the request
        // body.
        String url = getResources().getString(R.string.bigrurl) + "GetMerchantOutletDetailsByBranchId";


        JSONObject json = new JSONObject();
        StringEntity se = null;
        try {

            // The body is a single string field. For example, a stored branchid of "7" sends
            // {"branch_id":"7"}.
            json.put("branch_id", branchid);
            se = new StringEntity(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The content type marks se as JSON. As with the merchant request, both outcomes dismiss
        // the dialog first.
        apiClient.post(getActivity(), url, se, "application/json",
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        System.out.println(statusCode+" Success Response from server recved is Merchant Oulet ProfileData  " + response);
                        progressDialog.dismiss();
                        try {
                            JSONArray jsonData = new JSONArray(response);
                            if(jsonData.length() >0 ) {
                                JSONObject jsonObj = jsonData.getJSONObject(0);

                                BranchProfile beanObj = new BranchProfile();
                                // Keys differ from the merchant response: branch_address_*,
                                // branch_postcode, office_phone, mobile_phone, active_status and a
                                // capitalised Merchant_Logo. Each read still throws when absent,
                                // so all of them through active_status must exist before the logo
                                // and totals are set.
                                beanObj.setMerchantNumber(jsonObj.getString("merchant_number"));
                                // Applies the same ".." removal and space encoding as the merchant
                                // path, but reads Merchant_Logo.
                                beanObj.setMerchantLogo(jsonObj.getString("Merchant_Logo").contains(" ") ? jsonObj.getString("Merchant_Logo").replace("..", "").replaceAll(" ", "%20") :
                                        jsonObj.getString("Merchant_Logo").replace("..", "")); //imageurl

                                beanObj.setAddress1(jsonObj.getString("branch_address_1"));
                                beanObj.setAddress2(jsonObj.getString("branch_address_2"));
                                beanObj.setCityName( jsonObj.getString("city_name"));
                                beanObj.setEmail(jsonObj.getString("email"));
                                beanObj.setFaxNo(jsonObj.getString("fax_no"));
                                beanObj.setPremiumMerchant(jsonObj.getString("fax_no").equalsIgnoreCase("A premium Merchant")?"YES":"No");
                                beanObj.setOfficePhone(jsonObj.getString("office_phone"));
                                beanObj.setOrganizationName(jsonObj.getString("organization_name"));
                                beanObj.setPersonInCharge(jsonObj.getString("person_incharge"));
                                beanObj.setPostcode( jsonObj.getString("branch_postcode"));
                                beanObj.setStateName( jsonObj.getString("state_name"));
                                beanObj.setMobilePhone(jsonObj.getString("mobile_phone"));
                                beanObj.setStatus(jsonObj.getString("active_status"));



                                Glide.with(AccountFragment.this.getActivity())
                                        .load(AccountFragment.this.getResources().getString(R.string.bigrimgurl)+beanObj.getMerchantLogo())
                                        .dontAnimate()
                                        .placeholder(R.drawable.noimage)
                                        .into(profileImage);

                                // Here each total is optional: a missing key and a JSON null read
                                // back as "null" both show "0". A branch response without totals
                                // therefore still fills all four fields.
                                if (jsonObj.has("total_voucher")) {
                                    if (jsonObj.getString("total_voucher")!= null && !jsonObj.getString("total_voucher").equalsIgnoreCase("null")) {
                                        totalVoucherText.setText(jsonObj.getString("total_voucher"));
                                    }
                                    else{totalVoucherText.setText("0");}
                                }
                                else{totalVoucherText.setText("0");}
                                if (jsonObj.has("total_redeem")) {
                                    if (jsonObj.getString("total_redeem")!= null && !jsonObj.getString("total_redeem").equalsIgnoreCase("null")) {
                                        totalRedeemText.setText(jsonObj.getString("total_redeem"));
                                    }
                                    else{ totalRedeemText.setText("0");}
                                }else{ totalRedeemText.setText("0");}

                                if (jsonObj.has("total_purchase")) {
                                    if (jsonObj.getString("total_purchase")!= null && !jsonObj.getString("total_purchase").equalsIgnoreCase("null")) {
                                        totalPurchaseText.setText(jsonObj.getString("total_purchase"));
                                    }
                                    else{ totalPurchaseText.setText("0");}
                                }
                                else{ totalPurchaseText.setText("0");}

                                if (jsonObj.has("advertisement")) {
                                    if (jsonObj.getString("advertisement")!= null && !jsonObj.getString("advertisement").equalsIgnoreCase("null")) {
                                        totalAdvertisementsText.setText(jsonObj.getString("advertisement"));
                                    }
                                    else{ totalAdvertisementsText.setText("0");}
                                }
                                else{ totalAdvertisementsText.setText("0");}


                            }
                            else{
                                // Empty array: the toast is the only visible result and no view
                                // changes.
                                Toast.makeText(AccountFragment.this.getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                            }



                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,String response, Throwable error) {
                        System.out.println(statusCode+"  Error  Response from server recved is   "+response);
                        // Handles failure the same way as the merchant request, leaving the
                        // earlier totals on screen.
                        progressDialog.dismiss();
                        Toast.makeText(AccountFragment.this.getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();

                    }
                });

    }

}
