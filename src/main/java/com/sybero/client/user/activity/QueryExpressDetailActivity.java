/*
 * Shows the tracking history of one shipment from the company icon, name, number and id passed in
 * the starting intent. init fills the header, sends one GET to the tracking service, and the
 * listener parses the JSON reply. Error code 0 with entries fills the list. An empty list, code 2,
 * any other code, an unparsed reply or a failed request shows a toast and closes the screen. When
 * the intent's from extra is 1, each closing path also reopens QueryExpressActivity.
 */
package com.sybero.client.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sybero.client.user.R;
import com.sybero.client.user.adapter.ExpressQueryDetailAdapter;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.SimpleGet;
import com.sybero.client.user.bussiness.util.ToastUtil;
import com.sybero.commons.model.JHQueryExpressResponse;

import java.util.ArrayList;
import java.util.List;

public class QueryExpressDetailActivity extends Activity implements
		View.OnClickListener {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.express_query_detail);
		init();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void init() {

		View view = findViewById(R.id.left_btn);
		view.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new ExpressQueryDetailAdapter(this,
				new ArrayList<>()));

		// Added to the list's parent and set as its empty view, so the loading text shows while
		// the adapter still holds the empty starting list.
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("正在获取数据，请稍等。。。");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);

		view = findViewById(R.id.icon);
		Intent intent = getIntent();

		// A missing icon extra gives 0, which leaves the view with no background.
		view.setBackgroundResource(intent.getIntExtra("icon", 0));

		TextView nameView = (TextView) findViewById(R.id.name);
		nameView.setText(intent.getStringExtra("name"));

		TextView numberView = (TextView) findViewById(R.id.express_number);
		String number = intent.getStringExtra("number");
		numberView.setText(number);

		String id = intent.getStringExtra("id");

		SimpleGet httpGet = new SimpleGet();
		String KEY = "YOUR_AIKUAIDI_API_KEY";
		String URL = "http://www.aikuaidi.cn/rest/?";
		httpGet.setBaseUrl(URL);
		// The number and id are appended URL-encoded. The request asks for descending order and
		// JSON output.
		String param = "key=" + KEY + "&order=" + Uri.encode(number) + "&id=" + Uri.encode(id)
				+ "&ord=desc&show=json";
		httpGet.setGetRequest(param);
		httpGet.setListener(new Pipe() {
			@Override
			public void complete(Object owner, Object data, int success) {
				Intent intent = QueryExpressDetailActivity.this.getIntent();
				// QueryExpressActivity sends 0, so in that flow no closing path reopens the
				// company list.
				int from = intent.getIntExtra("from", 0);
				if (success >= 0) {
					String res = (String) data;
					JHQueryExpressResponse response = JSON.parseObject(res,
							JHQueryExpressResponse.class);
					if (response != null) {
						switch (response.getErrCode()) {
						case 0:
							List<JHQueryExpressResponse.Data> list = response.getData();
							// Code 0 with no entries counts as not found, so the screen closes
							// instead of showing an empty list.
							if(list.size() <= 0) {
								ToastUtil.showLong(QueryExpressDetailActivity.this, "未查询到任何结果，请确认快递单及快递公司是否准确无误！");
								QueryExpressDetailActivity.this.finish();
								if(from == 1) {
									intent = new Intent(QueryExpressDetailActivity.this, QueryExpressActivity.class);
									QueryExpressDetailActivity.this.startActivity(intent);
								}
								break;
							}
							// The adapter's list is replaced, and the refresh is posted with
							// runOnUiThread so the ListView is notified on the UI thread.
							final ExpressQueryDetailAdapter adapter = (ExpressQueryDetailAdapter)listView.getAdapter();
							adapter.setList(list);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
							break;
						// Code 2 gets its own invalid-number toast; every other code falls through
						// to the generic error below.
						case 2:
							ToastUtil.showLong(QueryExpressDetailActivity.this, "快递单无效，请确认快递单及快递公司是否准确无误！");
							QueryExpressDetailActivity.this.finish();
							if(from == 1) {
								intent = new Intent(QueryExpressDetailActivity.this, QueryExpressActivity.class);
								QueryExpressDetailActivity.this.startActivity(intent);
							}
							break;
						default:
							ToastUtil.showLong(QueryExpressDetailActivity.this, "访问服务器快递单查询出现异常！");
							QueryExpressDetailActivity.this.finish();
							if(from == 1) {
								intent = new Intent(QueryExpressDetailActivity.this, QueryExpressActivity.class);
								QueryExpressDetailActivity.this.startActivity(intent);
							}
							break;
						}
					} else {
						// A null parse result is handled the same way as a server error.
						ToastUtil.showLong(QueryExpressDetailActivity.this, "访问服务器快递单查询出现异常！");
						QueryExpressDetailActivity.this.finish();
						if(from == 1) {
							intent = new Intent(QueryExpressDetailActivity.this, QueryExpressActivity.class);
							QueryExpressDetailActivity.this.startActivity(intent);
						}
					}
				} else {
					// A negative success value from SimpleGet means the request itself failed.
					ToastUtil.showLong(QueryExpressDetailActivity.this, "访问服务器快递单查询出现异常！");
					QueryExpressDetailActivity.this.finish();
					if(from == 1) {
						intent = new Intent(QueryExpressDetailActivity.this, QueryExpressActivity.class);
						QueryExpressDetailActivity.this.startActivity(intent);
					}
				}
			}
		});
		httpGet.start();
	}
}
