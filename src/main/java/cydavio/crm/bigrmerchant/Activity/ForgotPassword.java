/*
 * Runs a two-step password reset. The submit button, after checking that the field is not empty,
 * calls validateEmail, which posts the email to ValidateEmailForFP. For each returned object with
 * a non-empty userlogin_id, validateEmail calls resetPassword, which posts that id to
 * ResetPwdForMobileUsers. When the reset succeeds, the server's reply text is toasted,
 * LoginActivity is started and this screen finishes. Cancel opens LoginActivity without finishing
 * this screen.
 */
package cydavio.crm.bigrmerchant.Activity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cydavio.crm.bigrmerchant.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {
    AppCompatButton submitButton;
    AppCompatButton cancelButton;
    AppCompatEditText emailInput;


    /**
     * Sends {"email_id": email}. A non-cancelable dialog stays up until a callback dismisses it.
     * If the entity cannot be built, the post still goes out with a null body.
     */
    public void validateEmail(String email) {
        final ProgressDialog progressDialog = new ProgressDialog(ForgotPassword.this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl) + "ValidateEmailForFP";
        StringEntity entity = null;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email_id", email);
            entity = new StringEntity(jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        apiClient.post(ForgotPassword.this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode + " Success Response from server recved is   " + response);
                progressDialog.dismiss();
                try {
                    // The reply must be a JSON array. An empty array starts no reset and shows no
                    // message, so the user only sees the dialog close.
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String user_login = jsonObject.getString("userlogin_id");

                        // Each element must contain userlogin_id, or getString throws and the
                        // catch shows the error toast. Two matching elements would send two reset
                        // requests, each with its own dialog.
                        if (user_login != null && !user_login.isEmpty())
                            resetPassword(user_login);


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ForgotPassword.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + response);
                progressDialog.dismiss();
                Toast.makeText(ForgotPassword.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Called only from validateEmail's success handler; sends {"userlogin_id": userLogin}.
     */
    public void resetPassword(String userLogin) {
        final ProgressDialog progressDialog = new ProgressDialog(ForgotPassword.this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl) + "ResetPwdForMobileUsers";
        StringEntity entity = null;
        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("userlogin_id", userLogin);
            entity = new StringEntity(jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        apiClient.post(ForgotPassword.this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode + " Success Response from server recved is   " + response);
                progressDialog.dismiss();
                // Any 2xx reply counts as success, and its body is shown as-is in the toast.
                Toast.makeText(ForgotPassword.this, response, Toast.LENGTH_SHORT).show();
                Intent loginIntent = new Intent(ForgotPassword.this, LoginActivity.class);
                startActivity(loginIntent);
                // Finishing means Back from the login screen does not return to this form.
                finish();



            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + response);
                progressDialog.dismiss();
                Toast.makeText(ForgotPassword.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        submitButton = (AppCompatButton) findViewById(R.id.submit_button);
        emailInput = (AppCompatEditText) findViewById(R.id.email_input_text);
        cancelButton = (AppCompatButton) findViewById(R.id.cancel_button);

        // Without finish(), this screen stays under LoginActivity in the back stack.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginIntent = new Intent(ForgotPassword.this, LoginActivity.class);
                startActivity(loginIntent);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, so text made only of whitespace passes and is sent.
                if (!emailInput.getText().toString().isEmpty())
                    validateEmail(emailInput.getText().toString());
                else Toast.makeText(ForgotPassword.this, "Field can not be blank", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
