/*
 * Three-tab strip inflated from tab_register, with red for the focused cell and grey for the
 * others, and white text throughout. Its empty bindClick replaces TabBase's own bindClick, so this
 * class wires no click handlers.
 */
package com.sybero.client.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.sybero.client.user.R;
import com.sybero.client.user.control.TabBase;

public class TabRegister extends TabBase {

	public TabRegister(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
	}
	
	@Override
	public int resLayout() {
		return R.layout.tab_register;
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
	 * The ids of the three tab cells, handed to TabBase through RES_IDS(). Each must be a
	 * CellGrab, because focus and unfocus cast to it.
	 */
	private static final int[] RES_IDS = { R.id.phone_register,
											R.id.input_user_info,
											R.id.commit_vertify
											};

	@Override
	public int[] RES_IDS() {
		return RES_IDS;
	}

	@Override
	public void initializeView() {
	}
	
	@Override
	public void bindClick() {
	}
}
