/*
 * Fills grid cells from a list of ExpressComQuery entries, showing each entry's icon resource as
 * an image background and its name as text.
 */
package com.sybero.client.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.bean.ExpressComQuery;

import java.util.List;

public class ExpressQueryAdapter extends BaseListAdapter<ExpressComQuery>{

	public ExpressQueryAdapter(Context c, List<ExpressComQuery> list) {
		super(c, list);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		View gridView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gridView = inflater.inflate(R.layout.express_query_item, null);
		} else {
			gridView = convertView;
		}
		// Both fields are set on every call, for new and recycled cells alike, so a reused view
		// never keeps the icon or name of an earlier position.
		View imageView = gridView
				.findViewById(R.id.icon);
		imageView.setBackgroundResource(list.get(position).getResId());
		TextView text = (TextView)gridView.findViewById(R.id.name);
		String name = list.get(position).getName();
		text.setText(name);
		return gridView;
	}

}
