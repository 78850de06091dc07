package com.galdedex.isi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import myvoucher.MyVouchers;

/**
 * Purchase summary shown after a successful voucher purchase, with the customer name, phone,
 * deal and quantity passed by m_Voucher3. "My Vouchers" sets the "voucher4" flag, so that Back
 * on MyVouchers returns to the voucher list.
 */
public class m_Voucher4 extends ActionBarActivity {

	TextView txtCustName, txtPhone, txtDeal, txtQuantity;
	Button btnMyVouchers;

	SharedPreferences spVoucher4;
	SharedPreferences.Editor editorV4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_m_voucher4);

		spVoucher4 = getSharedPreferences("MyVoucher4", MODE_PRIVATE);
		editorV4 = spVoucher4.edit();

		txtCustName = (TextView) findViewById(R.id.m4_custName);
		txtPhone = (TextView) findViewById(R.id.m4_phone);
		txtDeal = (TextView) findViewById(R.id.m4_deal);
		txtQuantity = (TextView) findViewById(R.id.m4_quantity);
		btnMyVouchers = (Button) findViewById(R.id.m4_btnMyVouchers);

		Intent intent = getIntent();
		txtCustName.setText(intent.getStringExtra("CustName"));
		txtPhone.setText(intent.getStringExtra("Phone"));
		txtDeal.setText(intent.getStringExtra("Deal"));
		txtQuantity.setText(intent.getStringExtra("Quantity"));

		btnMyVouchers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editorV4.putString("voucher4", "true");
				editorV4.commit();

				Intent intent = new Intent(m_Voucher4.this, MyVouchers.class);
				startActivity(intent);
			}
		});
	}
}
