/*
 * Lets the user describe a parcel on the map screen and start a send order from the current
 * location or a chosen pickup point. Each location fix from onLocationChanged replaces the single
 * location marker, moves the camera, builds the address text and starts a nearby-users query
 * through AroundUsers. That query answers through complete(), which posts the result to handler,
 * and handler redraws the nearby-user markers. Typing a description or taking a photo both end in
 * switchToSend, which opens SendExpressActivity. Results of the camera and of the address search
 * started from onClick come back through onActivityResult. init must run before bindClick, because
 * bindClick uses the views that init looks up.
 */
package com.sybero.client.user.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sybero.client.user.R;
import com.sybero.client.user.activity.PoiKeywordSearchActivity;
import com.sybero.client.user.activity.SendExpressActivity;
import com.sybero.client.user.activity.UserMainActivity;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.AroundUsers;
import com.sybero.client.user.fragment.UserMain;
import com.sybero.client.user.bussiness.util.ToastUtil;
import com.sybero.commons.dto.LocationInfo;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.AroundUserResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Send extends BaseMap implements View.OnClickListener, Pipe {

	private EditText goodsText;
	private TextView senderText;
	private TextView village;
	
	private View changeSenderBtn;
	private View photoBtn;
	private View gotoSendBtn;
	/**
	 * The same name is used for the JPEG that saveScalePhoto writes under the external storage
	 * root and for the packImg value passed to SendExpressActivity.
	 */
	public static final String BAOGUO_TMP_IMG_FILE_NAME = "baoguo_tmp.jpg";
	
	/**
	 * Null until a location fix or a CHANGE_SENDER result sets it. It is sent as the senderAddress
	 * extra.
	 */
	private String senderAddressStr ;
    /* 用来标识请求照相功能的activity */
    private static final int CAMERA_WITH_DATA = 2;

 /* 用来标识请求gallery的activity */
    private static final int PHOTO_PICKED_WITH_DATA = 1;

    /**
     * These request codes go to the owner activity's startActivityForResult, and onActivityResult
     * switches on them. PHOTO_PICKED_WITH_DATA has a case that does nothing.
     */
    private static final int CHANGE_SENDER = 3;
    
	/**
	 * procAround creates this once. complete() compares callback owners to it by identity, so
	 * callbacks from any other object are dropped.
	 */
	private AroundUsers aroundUsers;
	/**
	 * Holds the nearby-user markers currently on the map, so the next answer can remove them
	 * before adding its own.
	 */
	private List<Marker> aroundMarkers = new ArrayList<Marker>();
	
	
	/**
	 * complete() hands results to this handler, so marker changes run on the looper of the thread
	 * that built the widget. Only what == 1 is acted on.
	 */
	final private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
			case 1:
				// The owner fragment supplies the map that the markers are added to.
				UserMain ua = ( UserMain ) getOwner();
				
				AroundUserResult userResult = (AroundUserResult) msg.obj;
				// The markers of the last answer give way to one marker per nearby user now.
				for(Marker marker : aroundMarkers){
					marker.remove();
				}
				aroundMarkers.clear();
				// Each user's current location becomes one marker. For example, three users in the
				// answer leave exactly three markers in aroundMarkers.
				for(UserInfo user : userResult.getAroundUsers()){
				    aroundMarkers.add(ua.getaMap().addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.btn_shifu_normal))
	                        .position(new LatLng(user.getCurrentLocation().getLatitude(),user.getCurrentLocation().getLongitude()))));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public Send(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	int resLayout() {
		return R.layout.widget_send;
	}

	@Override
	void init() {
		senderText = (TextView) findViewById(R.id.senderText);
		village = (TextView) findViewById(R.id.village);
		
		goodsText = (EditText) findViewById(R.id.goods_text);
		goodsText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Any non-empty text shows the send button and hides the camera button. For
				// example, typing "a" shows send_ok, and deleting it back to "" brings the camera
				// button back.
				if(s != null && s.length() > 0){
					gotoSendBtn.setVisibility(View.VISIBLE);
					photoBtn.setVisibility(View.GONE);
				}else{
					gotoSendBtn.setVisibility(View.GONE);
					photoBtn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		changeSenderBtn = findViewById(R.id.changeSenderBtn);
		
		photoBtn = findViewById(R.id.image_capture);
		gotoSendBtn = findViewById(R.id.send_ok);
	}
	
	@Override
	public void bindClick() {
		changeSenderBtn.setOnClickListener(this);
		
		photoBtn.setOnClickListener(this);
		gotoSendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The owner fragment's activity starts the camera and search screens, so their results are
		// delivered to that activity.
		UserMainActivity ua = (UserMainActivity) getOwner().getActivity();
		switch(v.getId()){
		case R.id.image_capture:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ua.startActivityForResult(intent, CAMERA_WITH_DATA);
			break;
		case R.id.changeSenderBtn:
			// The search screen is started at the current marker's coordinates. If the marker has
			// no position, only a toast is shown.
			if(getMarker().getPosition() != null){
				Intent centerIntent = new Intent(ua, PoiKeywordSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("latitude", getMarker().getPosition().latitude);
				bundle.putDouble("longitude", getMarker().getPosition().longitude);
				centerIntent.putExtras(bundle);
				ua.startActivityForResult(centerIntent, CHANGE_SENDER);
			}else{
				ToastUtil.showShort(ua, "当前位置获取失败");
			}
			break;
		case R.id.send_ok:
			String from = "packInfo";
			String val = goodsText.getText().toString();
			//check legal
			if(!TextUtils.isEmpty(val)){
				switchToSend(from, val);
			}else{
				Toast.makeText(getContext(), getContext().getString(R.string.input_illegal), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * from is the extra key, either "packInfo" for typed text or "packImg" for the photo's file
	 * name, and val is its value. The sender address and the location marker's coordinates are
	 * always added.
	 */
	private void switchToSend(String from, String val) {
		UserMainActivity ua = (UserMainActivity) getOwner().getActivity();
		Intent centerIntent = new Intent(ua, SendExpressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("senderAddress", senderAddressStr);
		bundle.putString(from, val);
		bundle.putDouble("latitude", getMarker().getPosition().latitude);
		bundle.putDouble("longitude", getMarker().getPosition().longitude);
		centerIntent.putExtras(bundle);
		ua.startActivity(centerIntent);
	}

	

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void complete(Object owner, Object data, int success) {
		// Only answers from aroundUsers with success >= 0 go on to the handler. Negative results
		// are dropped without any message to the user.
		if( owner == aroundUsers){
			if(success >= 0){
				Message msg = new Message();
				msg.obj = data;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Map and view updates go through runOnUiThread. Each fix replaces the current marker with a
	 * new one.
	 */
	@Override
	public void onLocationChanged(final AMapLocation aLocation ) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
		    
		       @Override
		       public void run() {
		           StringBuilder sb = new StringBuilder();
		           UserMain ua = ( UserMain ) getOwner();
		           // The old marker is removed before a new one is added, and setMarker stores the
		           // new one so getMarker returns it. This keeps exactly one location marker on
		           // the map.
		           getMarker().remove();
		           ua.setMarker(getMap().addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
		                   .fromResource(R.drawable.location))));
		           getMarker().setPosition(
		                   new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
		           // 设置当前地图显示为当前位置
		           ua.getaMap().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
		                   new LatLng(aLocation.getLatitude(), aLocation.getLongitude()), 15.3f, 0, 30)));

		           // With an extras bundle, the text is the road, a joining word, then the POI
		           // name, with each part skipped when empty. For example, a road with no POI
		           // gives the road followed by the joining word. Without extras, only the
		           // district is used.
		           Bundle locBundle = aLocation.getExtras();
		           if (locBundle != null) {
		               if (!TextUtils.isEmpty(aLocation.getRoad())) {
		                   sb.append(aLocation.getRoad());
		                   sb.append("靠近");
		               }

		               if (!TextUtils.isEmpty(aLocation.getPoiName())) {
		                   sb.append(aLocation.getPoiName());
		               }
		           } else {
		               if (!TextUtils.isEmpty(aLocation.getDistrict())) {
		                   sb.append(aLocation.getDistrict());
		               }

		           }

		           // Every fix overwrites this, so a sender address chosen through CHANGE_SENDER
		           // lasts only until the next location fix.
		           senderAddressStr = sb.toString();
		           village.setText(sb.toString());
		           
		           LocationInfo currentLocation = new LocationInfo();
		           currentLocation.setLatitude(aLocation.getLatitude());
		           currentLocation.setLongitude(aLocation.getLongitude());
		           
		           // Each fix starts a fresh nearby-users query for the new position.
		           procAround(currentLocation);

		       }
		   });

	}

	private void procAround(LocationInfo li) {
		
		// Lazy creation means one AroundUsers object is reused across queries, and complete() can
		// match its callbacks by identity.
		if(aroundUsers==null){
			aroundUsers = new AroundUsers();
			aroundUsers.setListener(this);
		}
		
		// The request carries only a copy of the coordinates inside a new UserInfo.
		UserInfo user = new UserInfo();
		LocationInfo currentLocation = new LocationInfo();
        currentLocation.setLatitude(li.getLatitude());
        currentLocation.setLongitude(li.getLongitude());
        user.setCurrentLocation(currentLocation);
		
		aroundUsers.setPostRequest(user);
		aroundUsers.start();
	}
	
	@Override
	public void onActivityResult( int requestCode,
            int resultCode, Intent intent){
		// Cancelled or failed results are ignored for every request code.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case PHOTO_PICKED_WITH_DATA:
				 break;
			case CAMERA_WITH_DATA:
				// The camera is started without an output file, so the image arrives as a small
				// bitmap in the "data" extra. If saving fails, a toast is shown and the send
				// screen is not opened.
				Bitmap cameraBitmap = (Bitmap) intent.getExtras().get("data");
                if(!saveScalePhoto(cameraBitmap)){
                	ToastUtil.showShort(getContext(), "获取图片失败，请重试");
                	break;
                }
                
                String from = "packImg";
                String val = BAOGUO_TMP_IMG_FILE_NAME;
                switchToSend(from, val);
				break;
			case CHANGE_SENDER:
				// A null address leaves everything unchanged. Coordinates missing from the result
				// default to 0.
				String senderAddress = intent.getStringExtra("senderAddress");
				
				//change marker
				if(senderAddress != null){
					senderAddressStr = senderAddress;
					
				    double latitude = intent.getDoubleExtra("latitude", 0);
		            double longitude = intent.getDoubleExtra("longitude", 0);
		           
		             LocationInfo currentLocation = new LocationInfo();
		             currentLocation.setLatitude(latitude);
		             currentLocation.setLongitude(longitude);
		             // The nearby-users query for the chosen point starts before the map is
		             // updated.
		             procAround(currentLocation);
		             
		             LatLng latlng = new LatLng (latitude, longitude);
					
					 village.setText(senderAddressStr);
                     // The sender text is cleared whenever a new pickup point is chosen.
                     senderText.setText("");

                     UserMain ua = ( UserMain ) getOwner();
                     // Same single-marker replacement as in onLocationChanged, placed at the
                     // chosen point.
                     getMarker().remove();
                     ua.setMarker(getMap().addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                             .fromResource(R.drawable.location))));
                     getMarker().setPosition(
                             latlng);
                     // 设置当前地图显示为当前位置
                     ((UserMain)getOwner()).getaMap().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                             new LatLng(latitude, longitude), 15.3f, 0, 30)));
				}
				
                 break;
			}
		}
	}
	/**
	 * Writes a JPEG at quality 90 to the external storage root under a fixed name, replacing any
	 * earlier file. A failure to open the file is printed and returns false.
	 */
	private boolean saveScalePhoto(Bitmap bitmap) {
		String pathUrl = Environment.getExternalStorageDirectory().getPath()
		        + File.separator;
		String imageName = BAOGUO_TMP_IMG_FILE_NAME;
		FileOutputStream fos = null;
		// Makes sure the storage root exists before the file is opened.
		File file = new File(pathUrl);
		file.mkdirs();
		String fileName = pathUrl + imageName;
		try {
		    fos = new FileOutputStream(fileName);
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		    return false;
		} finally {
		    // The stream is flushed and closed whenever it was opened. A close error is printed,
		    // and true is still returned.
		    if (fos != null) {
		        try {
		            fos.flush();
		            fos.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		}
		return true;
	}

}
