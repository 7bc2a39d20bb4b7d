/*
 * Two-tab strip inflated from tab_peisong that uses the CellGrab styling. focus sets a red
 * background, unfocus a grey one, and the text stays white in both states.
 */
package com.sybero.client.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.sybero.client.user.R;
import com.sybero.client.user.control.TabBase;

public class TabMyExpress extends TabBase {

	public TabMyExpress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView has an empty body, so construction adds nothing beyond TabBase.
		initView();
	}

	private void initView() {
	}
	
	@Override
	public int resLayout() {
		return R.layout.tab_peisong;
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
	 * The ids of the two tab cells, handed to TabBase through RES_IDS(). The views they name must
	 * be CellGrab, because focus and unfocus cast to it.
	 */
	private static final int[] RES_IDS = { R.id.peisong,
											R.id.over
											};

	@Override
	public int[] RES_IDS() {
		return RES_IDS;
	}

	@Override
	public void initializeView() {
		
	}
}
