/*
 * Gives BaseSlideActivity its layout and the ids of the content and menu containers; initData does
 * nothing.
 */
package com.sybero.client.user.activity;

import com.sybero.client.user.R;

public class UserMainActivity extends BaseSlideActivity {

	@Override
	int resContentView() {
		return R.layout.user_main_activity;
	}

	@Override
	void initData() {

	}

	@Override
	public int resContent() {
		return R.id.user_main_fragment;
	}

	@Override
	public int resMenu() {
		return R.id.user_main_menu;
	}
}
