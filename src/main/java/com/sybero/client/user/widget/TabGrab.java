/*
 * Two-tab strip inflated from tab_grab, whose cells are CellGrab views. The focused cell gets a
 * red background, every other cell a grey one, and the text stays white in both states.
 */
package com.sybero.client.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.sybero.client.user.R;
import com.sybero.client.user.control.TabBase;

public class TabGrab extends TabBase {

	public TabGrab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView has an empty body, so construction does nothing beyond what TabBase does.
		initView();
	}

	private void initView() {
	}
	
	@Override
	public int resLayout() {
		return R.layout.tab_grab;
	}
	
	@Override
	public  void focus( View v, int position){
		CellGrab tmp = (CellGrab) v;
		tmp.setTextColor(Color.WHITE);
		tmp.setBackgroundResource(R.drawable.rect_tab_red_bg_shape);
	}
	@Override
	public void unfocus(View v, int position){
		CellGrab tmp = (CellGrab) v;
		tmp.setTextColor(Color.WHITE);
		tmp.setBackgroundResource(R.drawable.rect_tab_grey_bg_shape);
	}

	/**
	 * The ids of the two tab cells, handed to TabBase through RES_IDS(). focus and unfocus cast
	 * each of them to CellGrab.
	 */
	private static final int[] RES_IDS = { R.id.around_grab,
											R.id.dest_grab
											};

	@Override
	public int[] RES_IDS() {
		return RES_IDS;
	}

	@Override
	public void initializeView() {
		
	}
}
