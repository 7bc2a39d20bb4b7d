/*
 * Base class for layout-backed widgets that also take activity results and start/stop calls. The
 * constructor inflates the subclass layout into itself, then calls init() and then bindClick().
 * Callers hand business data to setData(), which stores it and runs update() so the subclass can
 * redraw. setOwner() records the hosting Fragment for later lookups.
 */
package com.sybero.client.user.widget;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sybero.client.user.interfac.ActivityResult;
import com.sybero.client.user.interfac.Lifecycle;

abstract public class Base extends LinearLayout implements 
	ActivityResult, Lifecycle {

	/**
	 * 当前 Widget 所持有的业务数据
	 */
	private Object data;
	abstract int resLayout(); // 返回当前 Widget 所绑定的布局资源 id
	abstract void init(); // 初始化当前的Widget
	abstract void bindClick(); // 绑定事件
	
	public Base(Context context, AttributeSet attrs) {
		super(context, attrs);
		// resLayout(), init() and bindClick() run here inside the super constructor, so a
		// subclass's own field initializers have not yet run when they are called.
		LayoutInflater.from(context).inflate(resLayout(), this, true);
		// 1. 初始化一些东西
		init();
		// 2. 绑定事件监听
		bindClick();
	}
	
	/**
	 * 界面刷新
	 */
	public void update(){
	}
	
	/**
	 * 把当前业务数据，同步到子类
	 * 并调用界面刷新方法(update());
	 * @param data
	 */
	public void setData(Object data) {
		this.data = data;
		update();
	}
	
	public Object getData(){
		return this.data;
	}
	
	/**
	 * 储存当前 widget 所依托的 fragment 对象
	 */
	private Fragment fragment;
	public Fragment getOwner(){
		return fragment;
	}
	public void setOwner(Fragment context){
		fragment = context;
	}
}
