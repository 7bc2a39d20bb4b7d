/*
 * Map fragment that shows one status widget at a time, currently only the send widget for
 * STATUS_USER_SEND. switchTo stops and hides the old page's widget, starts and shows the new one,
 * gives it the last known location and then records the new page, which curWidget and
 * onActivityResult read back. The start page comes from the host intent in initData.
 */
package com.sybero.client.user.fragment;

import android.content.Intent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.sybero.client.user.R;
import com.sybero.client.user.activity.BaseSlideActivity;
import com.sybero.client.user.activity.QueryExpressActivity;
import com.sybero.client.user.common.Location;

public class UserMain extends BaseMap{
	public static final int STATUS_NONE = 0;
	public static final int STATUS_USER_SEND = 1;
	private int curStatusPage = STATUS_NONE;

	@Override
	int resMapView() {
		return R.id.map;
	}

	public void switchTo(int statusPage) {
		if(statusPage != curStatusPage) {
			// Starting from STATUS_NONE, the first switch hides nothing because that status has no
			// widget.
			hide(curStatusPage);
			show(statusPage);
			changeLocationManually(statusPage);
			// An unknown status is still recorded, leaving no widget shown and curWidget returning
			// null.
			curStatusPage = statusPage;
		}
	}
	
	/**
	 * show() repeats this status-to-view mapping, so a new status page must be added to both.
	 */
	private com.sybero.client.user.widget.BaseMap getBaseMap(int statusPage) {
		com.sybero.client.user.widget.BaseMap widget = null;
		switch (statusPage) {
			case STATUS_USER_SEND:
				widget = (com.sybero.client.user.widget.BaseMap)findViewById(R.id.widget_send);
				break;
			default:
				break;
		}
		return widget;
	}
	
	private void changeLocationManually(int statusPage) {
		 com.sybero.client.user.widget.BaseMap widget = getBaseMap(statusPage);
		 // Skipped while Location has no fix yet.
		 AMapLocation aMapLocation = Location.instance().getaMapLocation();
		 if(widget != null && aMapLocation != null) {
			 widget.onLocationChanged(aMapLocation);
		 }
	}
	
	private void hide(int statusPage) {
		 com.sybero.client.user.widget.BaseMap widget = getBaseMap(statusPage);
		 if(widget != null) {
			 widget.setVisibility(View.GONE);
			 widget.onStop();
		 }
	}
	
	private void show(int statusPage) {
		com.sybero.client.user.widget.BaseMap widget = null;
		switch (statusPage) {
			case STATUS_USER_SEND:
				widget = (com.sybero.client.user.widget.BaseMap)findViewById(R.id.widget_send);
				break;
			default:
				break;
		}
		
		if(widget != null) {
			widget.setOwner(this);
			widget.setVisibility(View.VISIBLE);
			widget.onStart();
		}
	}

	@Override
	void initMapData() {
	}

	private View.OnClickListener slideOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseSlideActivity sa = (BaseSlideActivity)getActivity();
			sa.slideClick();
		}
	};
	
	
	@Override
	void initData() {
		findViewById(R.id.left_btn).setOnClickListener(slideOnClick);
		findViewById(R.id.slide_click).setOnClickListener(slideOnClick);
		
		findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), QueryExpressActivity.class);
				startActivity(intent);
			}
		});
		
		// Defaults to the send page when the intent carries no statusPage extra.
		int statusPage = getActivity().getIntent().getIntExtra("statusPage", STATUS_USER_SEND);
		switchTo(statusPage);
	}

	@Override
	int resContentView() {
		return R.layout.user_main_fragment;
	}

	@Override
	com.sybero.client.user.widget.BaseMap curWidget() {
		return getBaseMap(curStatusPage);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results are forwarded only to the send widget, and only while it is the current page.
    	switch(curStatusPage) {
    	case STATUS_USER_SEND: {
			com.sybero.client.user.widget.BaseMap mapWidget = (com.sybero.client.user.widget.BaseMap)findViewById(R.id.widget_send);
			mapWidget.onActivityResult(requestCode, resultCode, data);
			break;
    		}
    	}
    }     
}
