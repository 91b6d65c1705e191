/*
 * Signs a merchant user in through a chain of four requests, each started from the success handler
 * of the one before. login posts name and password to GetLoginInfo. fetchMerchantDetails posts the
 * merchant id to ListMerchantDetails. fetchOutletDetails posts the login id to
 * GetMerchantOutletDetailsByUserLoginID. loadNewsArticles then GETs GetAllNewsArticlesView and
 * opens Dashboard with the news list. Each step writes what it receives into the default
 * SharedPreferences, which other screens read; FeedBackActivity, for example, reads "userid". Any
 * failure dismisses that step's dialog, shows a toast and stops the chain.
 */
package cydavio.crm.bigrmerchant.Activity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.model.NewsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private Button signInButton;
    private TextInputEditText organizationNoInput, passwordInput;
    /**
     * Created in onCreate, refilled by loadNewsArticles and handed whole to Dashboard. putExtra
     * takes the list as a Serializable, so its NewsItem elements must be serializable as well.
     */
    private ArrayList<NewsItem> newsList;
    private Button lostPasswordButton;

    /**
     * Third step of the chain; sends {"userlogin_id": loginid} and stores branch data for the
     * user's outlet.
     */
    public void fetchOutletDetails(final String loginid) {
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl) + "GetMerchantOutletDetailsByUserLoginID";
        StringEntity entity = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userlogin_id", loginid);
            entity = new StringEntity(jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        apiClient.post(LoginActivity.this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode + " Success Response from server recved is   " + response);
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    // Every element overwrites the same four keys, so with several outlets the
                    // last one wins. With an empty array no branch keys are written, and the news
                    // step still runs.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String branch_id = jsonObject.getString("branch_id");
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                        // commit() writes to storage synchronously, one write for each key.
                        prefs.edit().putString("branchid", branch_id).commit();
                        String branch_name = jsonObject.getString("branch_name");
                        prefs.edit().putString("branchname", branch_name).commit();
                        String branch_latitude = jsonObject.getString("latitude");
                        prefs.edit().putString("latitude", branch_latitude).commit();
                        String branch_longitude = jsonObject.getString("longitude");
                        prefs.edit().putString("longitude", branch_longitude).commit();


                    }
                    // News loads only after the loop has finished, and only if every element
                    // parsed; a missing key goes to the catch instead.
                    loadNewsArticles();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + response);
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * First step of the chain; sends {"user_name": organizationNo, "user_password": password}.
     * Both onCreate paths and the sign-in button come through here.
     */
    public void login(String organizationNo, String password) {
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String url = getResources().getString(R.string.bigrurl) + "GetLoginInfo";
        AsyncHttpClient apiClient = new AsyncHttpClient();
        StringEntity entity = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", organizationNo);//organizationNo
            jsonObject.put("user_password", password);//password
            entity = new StringEntity(jsonObject.toString());
            System.out.println(" file array is   " + organizationNo);
        } catch (Exception e) {
            e.printStackTrace();

        }

        apiClient.post(LoginActivity.this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode + " Success Response from server recved is LOGIN  " + response);
                progressDialog.dismiss();
                try {
                    // A success reply that is an empty array means no match, so only the
                    // invalid-credentials toast appears and preferences stay as they were.
                    // Otherwise only the first element is used.
                    if (new JSONArray(response).length() > 0) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                        JSONObject object = new JSONArray(response).getJSONObject(0);
                        if (prefs != null) {
                            // Every stored preference is wiped before the role check. A rejected
                            // role therefore also ends with empty preferences, including any
                            // earlier sessionid.
                            prefs.edit().clear().commit();
                        }
                        //validate Role
                        String roleId = object.getString("role_id");
                        // Only role ids "5" and "15" may continue. For example, a role_id of "3"
                        // gets the toast and the chain stops here.
                        if (roleId != null && !roleId.equalsIgnoreCase("5") && !roleId.equalsIgnoreCase("15")) {
                            Toast.makeText(LoginActivity.this, "Invalid Credentials", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String userID = object.getString("user_id");
                        prefs.edit().putString("userid", userID).commit();
                        String emailID = object.getString("email_id");
                        prefs.edit().putString("emailid", emailID).commit();
                        String userName = object.getString("user_name");
                        prefs.edit().putString("username", userName).commit();
                        String mobileNo = object.getString("mobile_no");
                        prefs.edit().putString("mobileno", mobileNo).commit();
                        String userLoginID = object.getString("userlogin_id");
                        prefs.edit().putString("userloginid", userLoginID).commit();
                        // sessionid holds the same value as userloginid; onCreate uses its
                        // presence to skip the login form on a later launch.
                        prefs.edit().putString("sessionid", userLoginID).commit();
                        String firstName = object.getString("user_fistname");
                        prefs.edit().putString("userfirstname", firstName).commit();

                        String merchantcode = object.getString("merchant_code");
                        prefs.edit().putString("merchantcode", merchantcode).commit();
                        String merchantId = object.getString("merchant_id");
                        prefs.edit().putString("merchantid", merchantId).commit();
                        String merchantRole = object.getString("role_id");
                        prefs.edit().putString("merchantrole", merchantRole).commit();
                        String organizationName = object.getString("organization_name");
                        prefs.edit().putString("organizationname", organizationName).commit();
                        System.out.println("user_id******* " + object.getString("user_id"));
                        System.out.println("merchant_id******* " + object.getString("merchant_id"));
                        System.out.println("userlogin_id******* " + object.getString("userlogin_id"));
                        System.out.println("merchant_code******* " + object.getString("merchant_code"));


                        // Writes merchantid again, with the same value stored a few lines above.
                        prefs.edit().putString("merchantid", object.getString("merchant_id")).commit();


                        // Continues the chain only after all keys above were read. A missing key
                        // throws first and lands in the catch.
                        fetchMerchantDetails(object.getString("merchant_id"), object.getString("userlogin_id"));
                    } else {
                        Toast.makeText(LoginActivity.this, "Invalid Credntials", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Clearing again removes any keys written before the failing read, so no
                    // partial login data is left behind.
                    e.printStackTrace();
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().clear().commit();
                    Toast.makeText(LoginActivity.this, "Something went wrong..", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + response);
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Something went wrong..", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Second step; sends {"merchant_id": merchant_id}. loginID is carried through unchanged for
     * the outlet step.
     */
    public void fetchMerchantDetails(String merchant_id, final String loginID) {
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl) + "ListMerchantDetails";
        StringEntity entity = null;
        try {
            JSONObject userproduct = new JSONObject();
            userproduct.put("merchant_id", merchant_id);
            entity = new StringEntity(userproduct.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        apiClient.post(LoginActivity.this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode + " Success Response from server recved is   " + response);
                progressDialog.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                    if (jsonArray.length() > 0) {
                        JSONObject object = jsonArray.getJSONObject(0);
                        prefs.edit().putString("merchantnumber", object.getString("merchant_number")).commit();
                        // These keys use the "organisation" spelling and are separate from the
                        // "organizationname" key that login stores.
                        prefs.edit().putString("organisationname", object.getString("organization_name")).commit();
                        prefs.edit().putString("organisationemail", object.getString("email")).commit();


                    } else {
                        // An empty reply finishes this activity without reaching the outlet step;
                        // the preferences written by login remain.
                        finish();
                        Toast.makeText(LoginActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only when the array was non-empty and all three merchant keys were
                    // present.
                    fetchOutletDetails(loginID);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + response);

                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Last step, a GET with no body. It is reached either after the outlet step or directly from
     * onCreate when a session is stored.
     */
    public void loadNewsArticles() {
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl) + "GetAllNewsArticlesView";
        apiClient.get(LoginActivity.this, url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode + " Success Response from server recved is   " + response);
                progressDialog.dismiss();
                try {

                    JSONArray jsonArray = new JSONArray(response);
                    newsList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject newsObject = jsonArray.getJSONObject(i);
                        String title = newsObject.getString("content_title");
                        String description = newsObject.getString("content_description");
                        String description1 = newsObject.getString("content_description1");
                        String category = newsObject.getString("category_name");
                        String imgPath = newsObject.getString("image_path");
                        String imageUrl = "";
                        // org.json's getString returns the text "null" for a JSON null, so that
                        // case is filtered out along with empty paths. For example, an image_path
                        // of "news/a.jpg" becomes the bigrimgurl resource + "/" + "news/a.jpg".
                        if (imgPath != null && !imgPath.equalsIgnoreCase("null") && !imgPath.isEmpty()) {
                            imageUrl = getResources().getString(R.string.bigrimgurl) + "/" + imgPath;

                        }

                        NewsItem newsItem = new NewsItem(title, description, imageUrl, category, description1);
                        newsList.add(newsItem);
                    }
                    // Dashboard is started without finishing this activity, so Back returns to the
                    // login form.
                    Intent dasboardIntent = new Intent(LoginActivity.this, Dashboard.class);
                    dasboardIntent.putExtra("newsextra", newsList);
                    startActivity(dasboardIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + response);
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        signInButton = (Button) findViewById(R.id.signIn);
        organizationNoInput = (TextInputEditText) findViewById(R.id.member_organizationno);
        passwordInput = (TextInputEditText) findViewById(R.id.member_password);
        // The list must exist before any callback runs, because loadNewsArticles clears it without
        // a null check.
        newsList = new ArrayList<>();
        lostPasswordButton = (Button) findViewById(R.id.lostPassword);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!organizationNoInput.getText().toString().isEmpty() && !passwordInput.getText().toString().isEmpty()) {
                    login(organizationNoInput.getText().toString(), passwordInput.getText().toString());
                } else {
                    Toast.makeText(LoginActivity.this, "Field can not be blank", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lostPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent forgotIntent = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(forgotIntent);
            }
        });
        // Read only to decide whether a previous login left a session id behind.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // credentials from the quick sign-in form are checked first; an existing session skips the login form
        if (getIntent().hasExtra("user_name")) {
            // The password extra is read from the same intent; this path calls login even if the
            // form fields are empty.
            login(getIntent().getStringExtra("user_name"), getIntent().getStringExtra("user_password"));
        } else if (prefs.contains("sessionid") && (prefs.getString("sessionid", "") != null) && !prefs.getString("sessionid", "").isEmpty()) {
            // A stored non-empty session id skips the credential, merchant and outlet steps and
            // uses whatever those steps saved earlier.
            loadNewsArticles();
        }
    }
}
