/*
 * Adapter for a grid of express companies: each cell inflates express_item, or reuses a recycled
 * cell, and shows the company's icon as the background of its image view.
 */
package com.sybero.client.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.bean.ExpressCompany;

import java.util.List;

public class ExpressAdapter extends BaseListAdapter<ExpressCompany>{

	public ExpressAdapter(Context c, List<ExpressCompany> list) {
		super(c, list);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		View gridView;
		// A null convertView means there is no cell to recycle, so a new one is inflated without a
		// parent.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			gridView = inflater.inflate(R.layout.express_item, null);
		} else {
			gridView = convertView;
		}
		// Set on recycled cells too, so each shows its own company.
		View imageView = gridView
				.findViewById(R.id.grid_item_image);
		imageView.setBackgroundResource(list.get(position).getIconRes());

		return gridView;
	}

}
