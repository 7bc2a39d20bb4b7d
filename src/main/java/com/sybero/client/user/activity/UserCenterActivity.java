/*
 * Shows the user's express orders from the local database in one list, switching its content with
 * the TabMyExpress tabs. The list is filled for tab 0 when the screen opens.
 */
package com.sybero.client.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sybero.client.user.R;
import com.sybero.client.user.adapter.MasterGrabListAdapter;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.control.TabBase;
import com.sybero.client.user.widget.TabMyExpress;
import com.sybero.commons.dto.ExpressOrder;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.master_my_express);
		initData();
	}

	void initData() {

		ListView lv = (ListView) findViewById(R.id.list);
		// The adapter is created once over an empty list; update only swaps its list and
		// refreshes.
		if (lv.getAdapter() == null) {
			lv.setAdapter(new MasterGrabListAdapter(UserCenterActivity.this,
					new ArrayList<ExpressOrder>()));
		}
		update(0);

		TabMyExpress tg = (TabMyExpress) findViewById(R.id.tab_my_express);
		tg.setListener(new TabBase.TabClicked() {

			public void onTabChanged(int tag) {
				update(tag);
			}
		});

		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void update(int tag) {

		ListView lv = (ListView) findViewById(R.id.list);
		MasterGrabListAdapter adapter = (MasterGrabListAdapter) lv.getAdapter();
		// Tab 0 shows the orders queried with 1; any other tag shows those queried with 3.
		if (tag == 0) {
			adapter.setList(fetchingExpressList());
		} else {
			adapter.setList(fetchedExpressList());
		}
		adapter.notifyDataSetChanged();
	}

	private List<ExpressOrder> fetchingExpressList() {
		return DBUtils.expressOrderList(1);
	}

	private List<ExpressOrder> fetchedExpressList() {
		return DBUtils.expressOrderList(3);
	}
}
