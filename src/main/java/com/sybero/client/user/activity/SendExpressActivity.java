/*
 * Collects a courier pickup order and submits it. onCreate reads the launch extras: a "packImg"
 * file name makes it read that file from external storage, Base64-encode it and start an
 * UploadImage, whose listener stores the returned picture URL. fillAddress shows either that
 * picture or the "packInfo" text, and seeds the sender address and coordinates. Click handlers
 * change the piece count and price, and open pickers for company, sender position and booking
 * time; their results come back through onActivityResult into fields. sendExpress builds an
 * ExpressOrder from those fields and starts Order with this activity as its Pipe, and complete
 * then opens the waiting screen.
 */
package com.sybero.client.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.Order;
import com.sybero.client.user.bussiness.bo.UploadImage;
import com.sybero.client.user.bussiness.dao.Config;
import com.sybero.client.user.bussiness.dao.DBUtils;
import com.sybero.client.user.bussiness.util.ToastUtil;
import com.sybero.client.user.common.Helper;
import com.sybero.client.user.util.ProvinceParse;
import com.sybero.client.user.widget.TimePickerDlg;
import com.sybero.commons.dto.ExpressOrder;
import com.sybero.commons.dto.ImageUpload;
import com.sybero.commons.dto.LocationInfo;
import com.sybero.commons.dto.UserInfo;
import com.sybero.commons.dto.response.ImageUploadResult;
import com.sybero.commons.dto.response.OrderResult;
import com.sybero.commons.model.City;
import com.sybero.commons.model.Province;
import com.sybero.utils.Base64Utility;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SendExpressActivity extends Activity implements View.OnClickListener, Pipe {
	/**
	 * Request codes that onActivityResult uses to tell the returning screens apart: registration,
	 * company choice and sender position change.
	 */
	private static final int REQUEST_CODE_REGSITER = 0;
	private static final int REQUEST_CODE_CLOSEXPRESS = 1;
	private static final int REQUEST_CODE_CHANGEPOS = 2;
	private View okBtn;
	private TextView weightText;
	/**
	 * Piece count, kept at 1 or more by the minus button; price and fee are 10 per piece, so 3
	 * pieces show 30.
	 */
	private int weight = 1;
	private View plusBtn;
	private View minusBtn;
	private View bookingView;
	private TextView expressTextView;
	/**
	 * Company name returned by ChoseExpressActivity; null until the user picks one, and sent as
	 * is.
	 */
	private String preferCompany;
	private View choseExpressBtn;
	private TextView senderText;

	private TextView priceTextView;

	private TextView bookingTextView;
	private ImageView imageView;
	private TextView packTextView;

	/**
	 * Created in onCreate when a picture is passed; its listener writes uploadImageUrl, which
	 * sendExpress reads, so the order carries null if no upload has reported success by then.
	 */
	private UploadImage uploadImage = null;
	private String uploadImageUrl = null;
	/**
	 * Created on the first sendExpress and reused, with this activity as its listener.
	 */
	private Order order;
	/**
	 * Source of the province list; spinner positions index straight into it and into each
	 * province's city list.
	 */
	private ProvinceParse parse;
	private Spinner spinner1;
	private Spinner spinner2;
	/**
	 * Set by the two spinners' listeners and joined into the receiver address in sendExpress.
	 */
	private Province currentProvince;
	private City currentCity;

	/**
	 * Day (0 today), hour of day and minute picked in TimePickerDlg. All three at zero means no
	 * booking was chosen, and sendExpress then books 30 minutes ahead.
	 */
	private int bookingDay = 0;
	private int bookingHour = 0;
	private int bookingMinute = 0;

	/**
	 * Sender coordinates from the launch extras or the position screen; sendExpress also stamps
	 * the sender's uid into it.
	 */
	private LocationInfo location = new LocationInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_express_activity);
		// init must run first because it binds the views and fills them from the same intent.
		init();
		final Intent intent = getIntent();
		if (intent != null) {
			// The extra is a file name relative to the external storage root; fillAddress builds
			// the same path to display the picture.
			final String fileName = intent.getStringExtra("packImg");
			if (fileName != null) {
				String filePath = android.os.Environment
						.getExternalStorageDirectory() + File.separator
						+ fileName;
				try {
					String imgContent = Helper.readFile(filePath);
					if (uploadImage == null) {
						uploadImage = new UploadImage();
						uploadImage.setListener(new Pipe() {
							public void complete(Object owner, Object data,
									int failedTime) {
								// A non-negative failedTime counts as success, and only then is
								// data read as an ImageUploadResult.
								if (failedTime >= 0) {
									ImageUploadResult result = (ImageUploadResult) data;
									uploadImageUrl = result.getUrl();
								}
							}
						});
					} else {
						uploadImage.cancel();
					}
					// Upload payload: type "jpg", the file content Base64-encoded, and the user's
					// phone as user name.
					ImageUpload imageUpload = new ImageUpload();
					imageUpload.setType("jpg");
					imageUpload
							.setAttachment(Base64Utility.base64Encode(imgContent));
					imageUpload.setUserName(Config.getUserPhone());
					uploadImage.setPostRequest(imageUpload);
					uploadImage.start();
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showLong(this, "获取图片失败，请重试");
				}
			}
		}
	}

	private void init() {
		minusBtn = findViewById(R.id.minusBtn);
		minusBtn.setOnClickListener(this);
		plusBtn = findViewById(R.id.plusBtn);
		plusBtn.setOnClickListener(this);
		findViewById(R.id.assign_express_text).setOnClickListener(this);
		choseExpressBtn = findViewById(R.id.choseExpressBtn);
		choseExpressBtn.setOnClickListener(this);
		okBtn = findViewById(R.id.OKBtn);
		okBtn.setOnClickListener(this);
		weightText = (TextView) findViewById(R.id.goods_weight);
		senderText = (TextView) findViewById(R.id.senderText);
		expressTextView = (TextView) findViewById(R.id.assign_express_text);
		priceTextView = (TextView) findViewById(R.id.express_price);
		imageView = (ImageView) findViewById(R.id.goods_photo);
		packTextView = (TextView) findViewById(R.id.goods_desc);
		bookingTextView = (TextView) findViewById(R.id.bookingText);
		bookingView = findViewById(R.id.booking);
		bookingView.setOnClickListener(this);
		parse = ProvinceParse.build(this, R.raw.province,
				R.raw.cities);

		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.changeSenderBtn).setOnClickListener(this);

		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);

		ArrayAdapter<Province> adapter1 = new ArrayAdapter<Province>(this,
				R.layout.simple_spinner_item, android.R.id.text1,
				parse.getProvinces());
		spinner1.setAdapter(adapter1);
		// Each province selection rebuilds the city spinner through onProvinChange.
		spinner1.setOnItemSelectedListener(new ProvinceSelectedListener());

		// CitySelectedListener overrides onItemSelected, so a city pick never re-runs the province
		// change.
		spinner2.setOnItemSelectedListener(new CitySelectedListener());

		fillAddress();
	}

	/**
	 * Looks up the province at the spinner position and gives the city spinner a fresh adapter
	 * over its cities; currentCity changes only when the city spinner reports a selection.
	 */
	public void onProvinChange(int pos) {
		currentProvince = parse.getProvinces().get(pos);
		ArrayAdapter<City> adapter2 = new ArrayAdapter<City>(this,
				R.layout.simple_spinner_item, android.R.id.text1,
				currentProvince.getCities());
		spinner2.setAdapter(adapter2);
	}

	/**
	 * Extends ProvinceSelectedListener only to reuse the empty onNothingSelected.
	 */
	final class CitySelectedListener extends ProvinceSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the same city list that onProvinChange gave the adapter.
			currentCity = currentProvince.getCities().get(position);
		}
	}

	class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			onProvinChange(position);
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * The visibility set here matters later: sendExpress sends the goods description only when
	 * packTextView is shown, that is, when no picture was passed.
	 */
	private void fillAddress() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = getIntent().getExtras();
			String fileName = intent.getStringExtra("packImg");
			if (fileName != null) {
				String filePath = android.os.Environment
						.getExternalStorageDirectory() + File.separator
						+ fileName;
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
				packTextView.setVisibility(View.GONE);
			} else {
				String packText = bundle.getString("packInfo");
				packTextView.setText(packText);
				packTextView.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			}
			String senderAddress = bundle.getString("senderAddress");
			senderText.setText(senderAddress);
			// Bundle.getDouble yields 0.0 for a missing key.
			location.setLatitude(bundle.getDouble("latitude"));
			location.setLongitude(bundle.getDouble("longitude"));
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.OKBtn: {
			// A uid of 0 or less means no registered user; registration opens, and on RESULT_OK
			// onActivityResult calls sendExpress.
			if (Config.getUserUid() <= 0) {
				startActivityForResult(new Intent(this,
						UserRegisterActivity.class), REQUEST_CODE_REGSITER);
			} else {
				sendExpress();
			}
			break;
		}
		case R.id.minusBtn: {
			if (weight > 1) {
				weight--;
			}
			weightText.setText(String.valueOf(weight) + "件");
			// Same 10-per-piece rule as the fee in sendExpress.
			priceTextView.setText((weight * 10) + "");
			break;
		}
		case R.id.plusBtn: {
			weight++;
			weightText.setText(String.valueOf(weight) + "件");
			priceTextView.setText((weight * 10) + "");
			break;
		}
		case R.id.assign_express_text:
		// Both the company label and its button open the chooser.
		case R.id.choseExpressBtn: {
			startActivityForResult(new Intent(this, ChoseExpressActivity.class),
					REQUEST_CODE_CLOSEXPRESS);
			break;
		}
		case R.id.changeSenderBtn: {
			// Current coordinates go along so the search starts there; the chosen place returns
			// under REQUEST_CODE_CHANGEPOS.
			Intent intent = new Intent(this, PoiKeywordSearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("latitude", location.getLatitude());
			bundle.putDouble("longitude", location.getLongitude());
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_CHANGEPOS);
			break;
		}
		case R.id.booking: {
			TimePickerDlg dialog = new TimePickerDlg(
					SendExpressActivity.this,
					new TimePickerDlg.OnCustomDialogListener() {
						public void back(TimePickerDlg td, int day, int h, int m) {
							// The picked indices are read one position further into the picker's
							// lists, and the three labels are joined into the text shown.
							List<String> days = td.getCurDays();
							List<String> hours = td.getCurHours();
							List<String> minutes = td.getCurMinutes();
							String dateStr = days.get(1 + day)
									+ hours.get(1 + h) + minutes.get(1 + m);
							// Stored values are the labels' positions in the resource arrays; the
							// minute position is multiplied by 5, so position 6 gives 30 minutes.
							bookingDay = Arrays.asList(getResources().getStringArray(
									R.array.booking_day)).indexOf(days.get(1 + day));
							bookingHour = Arrays.asList(getResources().getStringArray(
									R.array.booking_hour)).indexOf(hours.get(1 + h));
							bookingMinute = Arrays.asList(getResources().getStringArray(
									R.array.booking_minute)).indexOf(minutes.get(1 + m)) * 5;
							bookingTextView.setText(dateStr);
						}
					});
			dialog.show();
			break;
		}
		case R.id.left_btn: {
			finish();
		}
		}
	}

	/**
	 * Builds the order from the current field values each time it is called; the result arrives in
	 * complete.
	 */
	private void sendExpress() {
		if (order == null) {
			order = new Order();
			order.setListener(this);
		}
		ExpressOrder expressOrder = new ExpressOrder();
		// Sender profile comes from the local database by the current uid.
		UserInfo sender = DBUtils.getUser(Config.getUserUid());
		location.setUserUid(sender.getUserUid());
		expressOrder.setSender(sender);

		// Sender address is the chosen place, a newline, then the typed detail.
		String senderAddr = senderText.getText().toString().trim();
		EditText etSenderAddrDetail = (EditText) findViewById(R.id.senderDetailText);
		String senderAddrDetail = etSenderAddrDetail.getText().toString();
		if (senderAddrDetail != null) {
			expressOrder.setSenderAddress(senderAddr + "\n" + senderAddrDetail);
		} else {
			expressOrder.setSenderAddress(senderAddr);
		}
		expressOrder.setGoodsPic(uploadImageUrl);
		expressOrder.setExpressWeight(String.valueOf(weight));
		expressOrder.setFee(weight * 10.0);
		expressOrder.setPreferCompany(preferCompany);
		// Receiver address is the province and city names joined with no separator.
		expressOrder.setReceiverAddress(currentProvince.getName() + currentCity.getName());
		expressOrder.setSenderLatitude(location.getLatitude());
		expressOrder.setSenderLongitude(location.getLongitude());

		// Example offset from today's local midnight: day 1, hour 9, minute 30 gives 86,400,000 +
		// 32,400,000 + 1,800,000 = 120,600,000 ms, tomorrow 09:30. The int × long products are
		// computed as long.
		if (bookingDay + bookingHour + bookingMinute > 0) {
			// Today's local midnight, from the current time with every time-of-day field cleared.
			Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			long time = midnight.getTimeInMillis();
			long minuteTime = 60 * 1000;
			long hourTime = minuteTime * 60;
			long dayTime = hourTime * 24;
			long offset = bookingDay * dayTime + bookingHour * hourTime
					+ bookingMinute * minuteTime;
			long bookingTime = time + offset;
			expressOrder.setBookingTime(bookingTime);
		} else {
			expressOrder.setBookingTime(System.currentTimeMillis() + 1800000);
		}

		// Goods description goes only in text mode; with a picture, goodsPic carries the uploaded
		// URL instead.
		if (packTextView.isShown()) {
			expressOrder.setGoodsDesc((String) packTextView.getText());
		}
		order.setPostRequest(expressOrder);
		order.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled screen leaves every field unchanged.
		switch (resultCode) {
		case RESULT_OK: {
			switch (requestCode) {
			case REQUEST_CODE_REGSITER: {
				sendExpress();
				break;
			}
			case REQUEST_CODE_CLOSEXPRESS: {
				String expressName = data.getExtras().getString("expressName");
				expressTextView.setText(expressName);
				// The shown name is also what is sent as the preferred company.
				preferCompany = expressName;
				break;
			}
			case REQUEST_CODE_CHANGEPOS: {
				String senderAddress = data.getStringExtra("senderAddress");
				senderText.setText(senderAddress);
				// Missing coordinates default to 0.
				location.setLatitude(data.getDoubleExtra("latitude", 0));
				location.setLongitude(data.getDoubleExtra("longitude", 0));
				break;
			}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void complete(Object r, Object opaque, int status) {
		// On a non-negative status the new order number goes to ExpressWaitActivity and this form
		// finishes, so Back does not return to it; on failure the form stays as it is.
		if (status >= 0) {
			OrderResult orderResult = (OrderResult) opaque;
			int orderNo = orderResult.getExpressOrder().getOrderNo();
			Intent intent = new Intent(this, ExpressWaitActivity.class);
			intent.putExtra("orderNo", orderNo);
			startActivity(intent);
			finish();
		}
	}
}
