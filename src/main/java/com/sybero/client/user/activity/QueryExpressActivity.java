/*
 * Lists express companies from two parallel string arrays and lets the user type or scan a
 * tracking number. The scan button opens CaptureActivity, and its result string fills the number
 * field. Tapping a company checks the number, then opens QueryExpressDetailActivity with the
 * company's icon, name and id, the number, and from set to 0.
 */
package com.sybero.client.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sybero.client.user.R;
import com.sybero.client.user.adapter.ExpressQueryAdapter;
import com.sybero.client.user.bussiness.bean.ExpressComQuery;
import com.sybero.client.user.bussiness.util.ToastUtil;
import com.sybero.client.user.common.Helper;

import java.util.ArrayList;
import java.util.List;

public class QueryExpressActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	
	private EditText nu;
	
	/**
	 * Pairs the two arrays by index, so expressQueryId needs at least as many entries as
	 * expressQuery; each id also selects the icon through Helper.getDrawableResId.
	 */
	private List<ExpressComQuery> listCompany() {
		
		String[] nameVals = getResources().getStringArray(R.array.expressQuery);
		String[] idVals = getResources().getStringArray(R.array.expressQueryId);
		List<ExpressComQuery> list = new ArrayList<ExpressComQuery>();
		for (int i = 0; i < nameVals.length; i++) {
			ExpressComQuery company = new ExpressComQuery();
			company.setName(nameVals[i]);
			company.setId(idVals[i]);
			company.setResId(Helper.getDrawableResId(idVals[i]));
			list.add(company);
		}
		return list;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.query_express_activity);
		
		init();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.scanBtn:
			Intent openCameraIntent = new Intent(this,CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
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
		// Any successful result is read as a scan, and its result extra replaces the field text.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			nu.setText(scanResult);
		}
	}
	
	private void init() {
		View scanBtn = findViewById(R.id.scanBtn);
		scanBtn.setOnClickListener(this);
		View view = findViewById(R.id.left_btn);
		view.setOnClickListener(this);
		nu = (EditText)findViewById(R.id.nu);
		
		// A caller may prefill the number through the expressNumber extra.
		String expressNumber = getIntent().getStringExtra("expressNumber");
		if (expressNumber != null) {
			nu.setText(expressNumber);
		}
		listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(new ExpressQueryAdapter(this,listCompany()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				//获取快递单编号
				String number = nu.getText().toString();
				if(TextUtils.isEmpty(number)) {
					ToastUtil.showShort(QueryExpressActivity.this, "您尚未输入快递单号！");
					return;
				}
				// Numbers shorter than 10 characters are rejected before any query; for example, a
				// 9-digit number shows the check-your-number toast.
				if (number.length() < 10) {
					ToastUtil.showShort(QueryExpressActivity.this, "请确认您输入的快递单号是否正确！");
					return;
				}
				Intent intent = new Intent(QueryExpressActivity.this,QueryExpressDetailActivity.class);
				ExpressQueryAdapter adapt = (ExpressQueryAdapter)listView.getAdapter();
				// position indexes the adapter's list, which keeps the listCompany order.
				ExpressComQuery company = adapt.list().get(position);
				intent.putExtra("icon", company.getResId());
				intent.putExtra("name", company.getName());
				intent.putExtra("number",number);
				intent.putExtra("id", company.getId());
				intent.putExtra("from", 0);
				startActivityForResult(intent, 0);
			}
		});
	}
}
