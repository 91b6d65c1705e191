/*
 * Shows one QR payment transaction. Each of the eight text views is filled from the intent extra
 * that a row click in QRPayHistory stores under the matching JSON field name, and the back button
 * closes the screen. Nothing is fetched or computed here.
 */
package cydavio.crm.bigrmerchant.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageButton;

import cydavio.crm.bigrmerchant.R;

public class QRPayHistoryDetails extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrpay_history_details);
        backButton=(ImageButton)findViewById(R.id.backarrow);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        transactionDateText=(AppCompatTextView)findViewById(R.id.transactiondate);
        transactionNoText=(AppCompatTextView)findViewById(R.id.transactionno);
        paymentStatusText=(AppCompatTextView)findViewById(R.id.paymentstatus);
        paymentMethodText=(AppCompatTextView)findViewById(R.id.paymentmethod);
        cardTypeText=(AppCompatTextView)findViewById(R.id.cardtype);
        amountText=(AppCompatTextView)findViewById(R.id.transactionamount);
        outletText=(AppCompatTextView)findViewById(R.id.outlet);
        memberNameText=(AppCompatTextView)findViewById(R.id.membername);

        // These keys must match the putExtra calls in QRPayHistory. getStringExtra returns null
        // for any key the starting intent lacks.
        transactionDateText.setText(getIntent().getStringExtra("transaction_date"));
        transactionNoText.setText(getIntent().getStringExtra("transaction_id"));
        paymentStatusText.setText(getIntent().getStringExtra("transaction_status"));
        paymentMethodText.setText(getIntent().getStringExtra("payment_mode"));
        cardTypeText.setText(getIntent().getStringExtra("card_type"));
        amountText.setText(getIntent().getStringExtra("trans_amount"));
        outletText.setText(getIntent().getStringExtra("branch_name"));
        memberNameText.setText(getIntent().getStringExtra("member_name"));


    }
    /**
     * Declared after onCreate. Java fields are visible throughout the class wherever they are
     * declared.
     */
    AppCompatTextView transactionDateText,transactionNoText,paymentStatusText,paymentMethodText,cardTypeText,amountText,outletText,memberNameText;
    ImageButton backButton;

}
