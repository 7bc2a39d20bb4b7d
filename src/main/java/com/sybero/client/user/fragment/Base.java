/*
 * Template for fragments: the subclass names its layout, onCreateView inflates it, and initData
 * runs once the view exists.
 */
package com.sybero.client.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Base extends Fragment {

	private View view;
	abstract int resContentView(); // 返回当前 fragment 所绑定的布局资源 id
	abstract void initData(); // 界面生成后初始化

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(resContentView(), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	/**
	 * Searches only the inflated view, so calling it before onCreateView throws
	 * NullPointerException.
	 */
	public View findViewById(int id) {
		return view.findViewById(id);
	}
}
