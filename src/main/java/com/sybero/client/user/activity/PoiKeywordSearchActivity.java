/*
 * Lets the user pick a place near a given point. initData reads the centre from the "latitude" and
 * "longitude" extras. search sends the trimmed keyword to the AMap POI search inside a 5000-metre
 * circle, and onPoiSearched puts the returned places into the list. Tapping a row returns that
 * place's title as "senderAddress", with its coordinates as "latitude" and "longitude", and
 * finishes.
 */
package com.sybero.client.user.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sybero.client.user.R;
import com.sybero.client.user.adapter.BaseListAdapter;
import com.sybero.client.user.bussiness.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在 "latitude"/"longitude" 附近按关键字搜索地点，选中的地点作为结果返回
 */
public class PoiKeywordSearchActivity extends BaseActivity implements View.OnClickListener,
		PoiSearch.OnPoiSearchListener {

	/**
	 * 搜索半径，单位米
	 */
	private static final int SEARCH_RADIUS = 5000;
	private EditText keyWord;
	private ListView listView;
	private PoiAdapter adapter;
	private LatLonPoint center;

	@Override
	int resContentView() {
		return R.layout.poikeywordsearch_activity;
	}

	@Override
	void initData() {
		Intent intent = getIntent();
		// A missing extra reads as 0, so without both extras the circle is centred at latitude 0,
		// longitude 0.
		center = new LatLonPoint(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
		keyWord = (EditText) findViewById(R.id.keyWord);
		findViewById(R.id.OKBtn).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		adapter = new PoiAdapter(this, new ArrayList<PoiItem>());
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes the adapter's current list, which is the one set by the
				// latest search answer.
				PoiItem item = adapter.list().get(position);
				Intent data = new Intent();
				data.putExtra("senderAddress", item.getTitle());
				data.putExtra("latitude", item.getLatLonPoint().getLatitude());
				data.putExtra("longitude", item.getLatLonPoint().getLongitude());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OKBtn:
			search();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void search() {
		String key = keyWord.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			ToastUtil.showShort(this, "请输入搜索关键字");
			return;
		}
		// A new PoiSearch is made for every tap and earlier ones are not cancelled, so the list
		// shows whichever answer arrives last. The type and city arguments are left empty.
		PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(key, "", ""));
		poiSearch.setBound(new PoiSearch.SearchBound(center, SEARCH_RADIUS));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		List<PoiItem> pois = new ArrayList<PoiItem>();
		// Only rCode 0 with a non-null result is read. Any other answer gives an empty list, so an
		// error and a search with no hits show the same toast.
		if (rCode == 0 && result != null) {
			pois = result.getPois();
		}
		adapter.setList(pois);
		if (pois.isEmpty()) {
			ToastUtil.showShort(this, "没有找到相关地点");
		}
	}

	/**
	 * Rows reuse convertView when the ListView offers one and inflate poikeywordsearch_uri only
	 * otherwise; each row shows a place's title and snippet.
	 */
	private static class PoiAdapter extends BaseListAdapter<PoiItem> {

		public PoiAdapter(Context c, List<PoiItem> list) {
			super(c, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.poikeywordsearch_uri, parent, false);
			}
			PoiItem item = list.get(position);
			((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
			((TextView) view.findViewById(R.id.snippet)).setText(item.getSnippet());
			return view;
		}
	}
}
