/*
 * Shows a grid of express companies and returns the one the user picks. The grid is built from two
 * parallel string arrays: names from expressQuery and drawable names from expressQueryId. Tapping
 * a cell finishes with RESULT_OK and an expressName extra taken from the adapter's list at that
 * position.
 */
package com.sybero.client.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sybero.client.user.R;
import com.sybero.client.user.adapter.ExpressAdapter;
import com.sybero.client.user.bussiness.bean.ExpressCompany;
import com.sybero.client.user.common.Helper;

import java.util.ArrayList;
import java.util.List;

public class ChoseExpressActivity extends Activity {

	GridView gridView;

	private List<ExpressCompany> listCompany() {
	    String[] nameVals = getResources().getStringArray(R.array.expressQuery);
		// The icon array is sized from the name array, so expressQueryId needs at least as many
		// entries as expressQuery or the lookup loop goes out of bounds.
		int[] iconResVals = new int[nameVals.length];
		String[] idNames = getResources().getStringArray(R.array.expressQueryId);
		for(int i=0;i<iconResVals.length;i++) {
			// Each icon is found by the drawable name at the same index, so the two arrays must be
			// kept in the same order.
			iconResVals[i] =  Helper.getDrawableResId(idNames[i]);
		}
		
		List<ExpressCompany> list = new ArrayList<ExpressCompany>();
		for (int i = 0; i < iconResVals.length; i++) {
			ExpressCompany c = new ExpressCompany();
			c.setName(nameVals[i]);
			if (i < iconResVals.length) {
				c.setIconRes(iconResVals[i]);
			} else {
				c.setIconRes(iconResVals[0]);
			}
			list.add(c);
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_express_activity);
		
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setAdapter(new ExpressAdapter(this, listCompany()));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				gotoSendExpress(position);
			}
		});
	}

	private void gotoSendExpress(int pos) {
		Intent intent = new Intent();
		ExpressAdapter ea = (ExpressAdapter) gridView.getAdapter();
		// The tapped position selects the company at the same index in the adapter's list.
		intent.putExtra("expressName", ea.list().get(pos).getName());
		// 设置返回数据
		this.setResult(RESULT_OK, intent);
		// 关闭Activity
		finish();
	}

}
