/*
 * Builds on BaseActivity for layouts that hold a content fragment and a menu fragment. onCreate
 * hides the menu once the layout exists, slideClick flips it between shown and hidden, and
 * activity results are passed on to the content fragment.
 */
package com.sybero.client.user.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

/**
 * 布局中 resContent() 为内容 fragment，resMenu() 为菜单 fragment，菜单初始隐藏
 */
public abstract class BaseSlideActivity extends BaseActivity {

	public abstract int resContent();
	public abstract int resMenu();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getFragmentManager();
		// resMenu must name a fragment in the layout, because the lookup result is used without a
		// null check.
		fm.beginTransaction().hide(fm.findFragmentById(resMenu())).commit();
		fm.executePendingTransactions();
	}

	/**
	 * 显示或隐藏菜单
	 */
	public void slideClick() {
		FragmentManager fm = getFragmentManager();
		Fragment menu = fm.findFragmentById(resMenu());
		FragmentTransaction ft = fm.beginTransaction();
		if (menu.isHidden()) {
			ft.show(menu);
		} else {
			ft.hide(menu);
		}
		ft.commit();
		// Running the transaction at once makes isHidden reflect it, so two quick slideClick calls
		// toggle twice instead of reading stale state.
		fm.executePendingTransactions();
	}

	/**
	 * widget 从 activity 发起的请求，结果交给内容 fragment
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getFragmentManager().findFragmentById(resContent()).onActivityResult(requestCode, resultCode, data);
	}
}
