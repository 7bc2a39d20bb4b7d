/*
 * Lists the entries of an express tracking response, one row per JHQueryExpressResponse.Data,
 * showing each entry's content and time in the express_query_detail_item layout.
 */
package com.sybero.client.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.client.user.R;
import com.sybero.commons.model.JHQueryExpressResponse;

import java.util.List;

public class ExpressQueryDetailAdapter extends BaseListAdapter<JHQueryExpressResponse.Data>{

	public ExpressQueryDetailAdapter(Context c, List<JHQueryExpressResponse.Data> list) {
		super(c, list);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		View gridView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gridView = inflater.inflate(R.layout.express_query_detail_item, null);
		} else {
			gridView = convertView;
		}
		TextView text = (TextView)gridView.findViewById(R.id.content);
		String name = list.get(position).getContent();
		text.setText(name);
		// The same TextView variable and name string are reused for the second field: R.id.time
		// gets the entry's time after R.id.content got its content.
		text = (TextView)gridView.findViewById(R.id.time);
		name = list.get(position).getTime();
		text.setText(name);
		return gridView;
	}

}
