/*
 * Widget showing the courier who grabbed an order. update() fills the masked name, company,
 * completed-order count and capped praise count. It then loads the courier's photo, first from a
 * local thumbnail path and otherwise through ImageDownLoader. Click handlers call the courier, or
 * tell the owning ExpressWaitActivity to switch to express-number input for this order.
 */
package com.sybero.client.user.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybero.client.user.R;
import com.sybero.client.user.activity.ExpressWaitActivity;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bean.ImageInfo;
import com.sybero.client.user.bussiness.bo.ImageDownLoader;
import com.sybero.client.user.bussiness.bo.ImageWorker;
import com.sybero.client.user.common.Helper;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.UserDetail;

import java.io.File;

public class Robbed extends Base {
	/**
	 * A separate Activity owner, set through the overload below and distinct from Base's Fragment
	 * owner. The finish button casts it to ExpressWaitActivity, so it must be set to one before
	 * that button is used.
	 */
	private Activity owner = null;
	/**
	 * Local folder for cached thumbnails; the photo's file name is appended to it.
	 */
	private String FILE_PATH = Helper.getSDCardPath() + File.separator + "sdkchat" + File.separator + "thumbnail" + File.separator;
	public Robbed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setOwner(Activity activity) {
		this.owner = activity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	int resLayout() {
		return R.layout.widget_robbed;
	}

	@Override
	public void update() {
		ExpressOrder order = (ExpressOrder) getData();
		TextView tvMasterName = (TextView) findViewById(R.id.masterName);
		// The order must already have a grabbed master. When the master has no detail, nothing is
		// filled in.
		UserDetail ud = order.getGrabedMaster().getUserDetail();
		if(ud != null){
			String nameSuff = "**师傅";
			String namePre = "";
			if(!TextUtils.isEmpty(ud.getRealname())){
				// Only the first character of the real name is kept and the masked suffix is
				// appended. An empty name leaves just the suffix.
				namePre = ud.getRealname().substring(0, 1);
			}
			tvMasterName.setText(namePre + nameSuff);
			TextView tvWhichMaster = (TextView) findViewById(R.id.which_master);
			tvWhichMaster.setText(namePre+nameSuff);
			TextView tvBelongCompany = (TextView) findViewById(R.id.masterCompany);
			String company = "";
			if(!TextUtils.isEmpty(ud.getBelongCompany())){
				company = ud.getBelongCompany();
			}
			int count = ud.getCompletedOrderCount();
			TextView tvCount = (TextView) findViewById(R.id.express_count);
			tvCount.setText("（"+count+"）");
			tvBelongCompany.setText(company);
			
			int level = ud.getPraisedCount();
			TextView tvHaoping = (TextView) findViewById(R.id.haoping);
			// The praise count is capped at 5, so 8 displays as 5.
			if(level > 5){
				level = 5;
			}
			tvHaoping.setText(level+"");
			
			String url = ud.getPhoto();
			if(url != null){
				// The file name is everything after the last slash. A URL with no slash gives
				// lastIndexOf -1, so the whole URL is used.
				String name = url.substring(url.lastIndexOf("/")+1);
				if(name != null){
					String path = FILE_PATH + name ;
					ImageInfo ii = new ImageInfo();
					ii.setPath(path);
					ii.setUrl(url);
					
					boolean isLocalFileOK = false;
					// 优先从本地加载
					if(Helper.isFileExisted(path)){
						byte[] data = ImageWorker.getData(ii);
						if(data != null){
							Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
							if(bmp != null){
								ImageView imgView = (ImageView) findViewById(R.id.masterIcon);
								imgView.setImageBitmap(bmp);
								isLocalFileOK = true;
							}
						}
					}
					
					// 如果本地加载失败（本地加载失败包括，文件不存在，异常导致加载不出来）
					if(!isLocalFileOK){
						// The downloader is handed the ImageInfo holding both the URL and the
						// local path. The callback treats success values of 0 and above as done,
						// reads the bytes back through ImageWorker, and sets the icon only if they
						// decode.
						ImageDownLoader.instance().request(ii, new Pipe() {
							
							@Override
							public void complete(Object owner, Object data, int success) {
								if(success >= 0){
									ImageInfo ii = (ImageInfo) data;
									byte[] buffer = ImageWorker.getData(ii);
									if(buffer != null){
										Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
										if(bm != null){
											ImageView imgView = (ImageView) findViewById(R.id.masterIcon);
											imgView.setImageBitmap(bm);
										}
									}
								}
							}
						});
					}
				}
			}
		}
	}

	@Override
	void init() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
	
	@Override
	void bindClick() {
		// Reads the order at click time, so it dials the master of whatever order was set most
		// recently.
		findViewById(R.id.ring).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExpressOrder order = (ExpressOrder) getData();
				String mobile = order.getGrabedMaster().getPhoneNumber();
				Helper.call(v.getContext(), mobile);
			}
		});
		// Passes the current order number to the owning activity.
		findViewById(R.id.over).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExpressOrder order = (ExpressOrder) getData();
				((ExpressWaitActivity)owner).switchToInputExpressNumber(order.getOrderNo());
			}
		});
	}
}
