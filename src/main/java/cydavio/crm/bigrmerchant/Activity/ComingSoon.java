/*
 * Placeholder screen that inflates the coming_soon layout; its only action, the gotohome button,
 * calls finish to return to whichever screen launched it.
 */
package cydavio.crm.bigrmerchant.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import cydavio.crm.bigrmerchant.R;

public class ComingSoon extends AppCompatActivity {
    AppCompatButton gotoHomeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coming_soon);
        gotoHomeButton=(AppCompatButton) findViewById(R.id.gotohome);
        gotoHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
