/*
 * Collects a feedback form and posts it as JSON to the server's AddFeedback endpoint. onCreate
 * fills name, email and mobile from the default SharedPreferences and locks those fields, or sends
 * the user to LoginActivity when any of the three keys is missing. The submit button checks that
 * all five fields are non-empty and that userid, merchantrole and userloginid are stored, then
 * passes them to sendFeedback. sendFeedback shows a blocking progress dialog and sends the
 * request. On success it shows the server's text and moves to FeedBackActivity; on failure it
 * closes the screen with a generic message.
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
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cydavio.crm.bigrmerchant.R;

import org.json.JSONObject;

//this activity is use for add your feedback to the company
public class AddFeedback extends AppCompatActivity {
    private ImageButton backButton;
    private AppCompatEditText nameInput,emailInput,mobileInput,subjectInput,messageInput;
    private AppCompatButton submitButton;
    /**
     * Set in onCreate and read again by the submit handler, so the stored ids are looked up when
     * the user clicks, not when the screen is created.
     */
    SharedPreferences preferences;
    /**
     * Builds the JSON body from its arguments and posts it; there is no return value, so the
     * outcome is reported only through the toast and navigation in the callbacks.
     */
    public void sendFeedback(String name,String mno,String email,String sub,String msg,String cby,String mrid,String ulid){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        // Not cancelable, so a back press cannot dismiss it; only the two response callbacks below
        // close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        // The endpoint is the base URL from the bigrurl string resource with AddFeedback appended.
        String url = getResources().getString(R.string.bigrurl)+"AddFeedback";
        StringEntity params = null;
        JSONObject sendData = new JSONObject();
        try {
            sendData.put("name",name);
            sendData.put("hp_no",mno);
            sendData.put("email",email);
            sendData.put("subject",sub);
            sendData.put("message",msg);
            sendData.put("created_by",cby);
            sendData.put("role_id",mrid);
            sendData.put("userlogin_id",ulid);
            params = new StringEntity(sendData.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The request runs asynchronously: this method returns right after starting it, and the
        // callbacks run when the response arrives.
        apiClient.post(this, url, params, "application/json",new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                progressDialog.dismiss();
                // The raw response body is shown as-is as the toast text.
                Toast.makeText(AddFeedback.this, response, Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(AddFeedback.this,FeedBackActivity.class);
                startActivity(intent);
                // finish removes this form from the back stack, so pressing back in
                // FeedBackActivity does not return to the submitted form.
                finish();

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                progressDialog.dismiss();
                finish();
                Toast.makeText(AddFeedback.this, "Something went wrong", Toast.LENGTH_SHORT).show();

            }

        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backButton= (ImageButton) findViewById(R.id.backarrow);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameInput=(AppCompatEditText) findViewById(R.id.sendername);
        emailInput=(AppCompatEditText) findViewById(R.id.senderemail);
        mobileInput=(AppCompatEditText) findViewById(R.id.sendermobile);
        subjectInput=(AppCompatEditText) findViewById(R.id.feedbacksubj);
        messageInput=(AppCompatEditText) findViewById(R.id.feedbackdescription);
        submitButton=(AppCompatButton) findViewById(R.id.submitfeedback);
        preferences = PreferenceManager.getDefaultSharedPreferences(AddFeedback.this);

        // All three keys must exist; if any one is missing, the user is treated as not logged in
        // and is sent to LoginActivity.
        if(preferences.contains("userfirstname")&&preferences.contains("emailid")&&preferences.contains("mobileno")){
            nameInput.setText(preferences.getString("userfirstname",""));
            emailInput.setText(preferences.getString("emailid",""));
            mobileInput.setText(preferences.getString("mobileno",""));
            // Disabled so the sender's identity comes from the stored profile; the emptiness check
            // at submit still reads these fields.
            nameInput.setEnabled(false);
            emailInput.setEnabled(false);
            mobileInput.setEnabled(false);
        }
        else{
            Intent intent = new Intent(AddFeedback.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is trimmed, so whitespace-only input such as a single space counts as
                // filled.
                if (!nameInput.getText().toString().isEmpty()&&!emailInput.getText().toString().isEmpty()&&!mobileInput.getText().toString().isEmpty()&&!subjectInput.getText().toString().isEmpty()&&!messageInput.getText().toString().isEmpty()){
                    // Checked again at click time because these three ids are separate keys from
                    // the profile fields checked in onCreate.
                    if(preferences.contains("userid")&&preferences.contains("merchantrole")&&preferences.contains("userloginid")){
                        String ui = preferences.getString("userid","");
                        String mr = preferences.getString("merchantrole","");
                        String uid = preferences.getString("userloginid","");
                        // The stored userid becomes created_by, merchantrole becomes role_id and
                        // userloginid becomes userlogin_id; mobile is passed before email to match
                        // the mno, email parameter order.
                        sendFeedback(nameInput.getText().toString(),mobileInput.getText().toString(),emailInput.getText().toString(),subjectInput.getText().toString(),messageInput.getText().toString(),ui,mr,uid);
                    }
                    else{
                        Intent intent = new Intent(AddFeedback.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else {
                    Toast.makeText(AddFeedback.this, "Field can't be empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
