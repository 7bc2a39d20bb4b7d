/*
 * Collects the express tracking number for an order, typed in or scanned, and sends it to the
 * server. The scan button opens CaptureActivity, whose result extra fills the text field. The
 * complete button takes the field's text; if it is not empty, it loads the order named by the
 * orderNo extra from the local database, sets the number and a zero fee, and posts the order
 * through orderDone. A successful reply sets RESULT_OK and finishes, while the back button
 * finishes without a result.
 */
package com.sybero.client.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.OrderDone;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.commons.dto.ExpressOrder;

public class InputExpressNumActivity extends Activity implements View.OnClickListener {
	private TextView completeBtn;
	private View scanBtn;
	private EditText expressNumText;
	/**
	 * Created once in onCreate with its listener; each complete tap sets a new body and starts it.
	 */
	private OrderDone orderDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_express_num_activity);

		findViewById(R.id.left_btn).setOnClickListener(this);

		scanBtn = findViewById(R.id.scanBtn);
		scanBtn.setOnClickListener(this);

		completeBtn = (TextView) findViewById(R.id.completeBtn);
		completeBtn.setOnClickListener(this);

		expressNumText = (EditText) findViewById(R.id.expressNumText);
		
		orderDone = new OrderDone();
		// ExpressWaitActivity treats RESULT_OK as a completed hand-over.
		orderDone.setListener(new Pipe() {
			@Override
			public void complete(final Object owner, final Object data, final int success) {
				if (success >= 0) {
					InputExpressNumActivity.this.setResult(RESULT_OK);
					InputExpressNumActivity.this.finish();
				}
			}
		});
		
	}

	/**
	 * Only null or an empty string fails; any other text, including spaces alone, passes.
	 */
	private boolean isValidExpressNumber(String str) {
		boolean ret = true;
		do {
			if (TextUtils.isEmpty(str)) {
				ret = false;
				break;
			}
		} while (false);
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scanBtn:
			Intent openCameraIntent = new Intent(InputExpressNumActivity.this, CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.completeBtn:
			
			
			String expressNo;
			if (expressNumText.getText() != null) {
				expressNo = expressNumText.getText().toString();
			} else {
				break;
			}
			if (isValidExpressNumber(expressNo)) {
				
				// Falls back to 0 when the extra is missing, and that id is then looked up in the
				// local database.
				int orderNo = getIntent().getIntExtra("orderNo", 0);
				ExpressOrder eo = DBUtils.getOrder(orderNo);
				eo.setExpressNumber(expressNo);
				eo.setFee(0.0);
				
				orderDone.setPostRequest(eo);
				orderDone.start();
			}
			break;
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is read, so a cancelled scan leaves the field unchanged; the scanned text
		// is read from the result key.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			expressNumText.setText(scanResult);
		}
	}
}
