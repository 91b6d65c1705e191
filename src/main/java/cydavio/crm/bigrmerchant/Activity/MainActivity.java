/*
 * Shows the sign-in form and, when both the organization number and the password fields hold text,
 * passes them to LoginActivity as intent extras. If either field is empty, a short toast is shown
 * and nothing else happens. The button and both input fields are bound once in onCreate, and the
 * click listener reads them fresh on every tap.
 */
package cydavio.crm.bigrmerchant.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cydavio.crm.bigrmerchant.R;

public class MainActivity extends AppCompatActivity {
    Button signInButton;
    AppCompatEditText organizationNoInput;
    AppCompatEditText passwordInput;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        signInButton=(Button)findViewById(R.id.signIn) ;
        organizationNoInput=(AppCompatEditText)findViewById(R.id.member_organizationno);
        passwordInput=(AppCompatEditText)findViewById(R.id.member_password);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check looks at the raw text with no trimming, so a field holding only
                // spaces counts as filled in. An empty value in either box blocks navigation.
                if(!organizationNoInput.getText().toString().isEmpty() && !passwordInput.getText().toString().isEmpty())
                {
                    // LoginActivity checks the credentials, then opens Dashboard with the news
                    Intent handler=new Intent(MainActivity.this,LoginActivity.class);
                    // The organization number travels under the key "user_name", and the password
                    // under "user_password". The receiving activity must read these same keys.
                    handler.putExtra("user_name",organizationNoInput.getText().toString());
                    handler.putExtra("user_password",passwordInput.getText().toString());
                    startActivity(handler);
                }
                else{
                    Toast.makeText(MainActivity.this,"Fields can not be empty",Toast.LENGTH_SHORT).show();
                }

            }
        });


    }
}
