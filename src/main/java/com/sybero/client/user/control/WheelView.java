package com.sybero.client.user.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing offset rows above and below the selected one. Its item list holds
 * offset blank rows at each end, so for a plain list ["a", "b"] and offset 1 getItems() is
 * ["", "a", "b", ""], and choosing "b" reports selectedIndex 2. setSeletion takes the position
 * in the plain list: setSeletion(1) selects "b" and reports (2, "b").
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		public void onSelected(int selectedIndex, String item);
	}

	private static final long CHECK_DELAY = 50;

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int selectedIndex = 1;
	private int itemHeight;
	private int lastScrollY;
	private OnWheelViewListener onWheelViewListener;

	private Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			int position = Math.round((float) y / itemHeight);
			setSeletion(Math.min(position, Math.max(0, items.size() - offset * 2 - 1)));
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Shows the list and selects its first item, without reporting it.
	 */
	public void setItems(List<String> list) {
		items = new ArrayList<String>();
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setSingleLine(true);
			tv.setText(item);
			views.addView(tv);
		}
		selectedIndex = offset;
		scrollTo(0, 0);
		lastScrollY = 0;
		refreshItems();
		requestLayout();
	}

	public List<String> getItems() {
		return items;
	}

	/**
	 * Selects position of the plain list, scrolls it to the middle row and reports
	 * (position + offset, item) to the listener.
	 */
	public void setSeletion(int position) {
		selectedIndex = position + offset;
		final int y = position * itemHeight;
		lastScrollY = y;
		scrollTo(0, y);
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, y);
			}
		});
		refreshItems();
		if (onWheelViewListener != null && selectedIndex < items.size()) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private void refreshItems() {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			tv.setTextColor(i == selectedIndex ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY / 3);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			removeCallbacks(scrollerTask);
			postDelayed(scrollerTask, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}
}
