/*
 * Base for a strip of tab views: the subclass supplies the layout, the child view ids whose order
 * defines the tab indices, and how a tab looks focused or unfocused. The constructor inflates the
 * layout, lets the subclass set up its views, attaches one click handler per child and focuses tab
 * 0.
 */
package com.sybero.client.user.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class TabBase extends LinearLayout {
	public interface TabClicked {
		void onTabChanged(int index);
	}

	private int curIndex = 0;
	protected TabClicked listener = null;

	public TabBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A "layout" attribute with no namespace overrides resLayout(); these subclass hooks run
		// inside the superclass constructor, before subclass field initializers.
		LayoutInflater
				.from(context)
				.inflate(
						attrs.getAttributeResourceValue(null, "layout",
								resLayout()), this, true);
		initializeView();
		bindClick();
		resetToFocus(0);
	}

	public int curIndex() {
		return curIndex;
	}

	public void setListener(TabClicked tabClicked) {
		listener = tabClicked;
	}

	public abstract int resLayout();

	public abstract void initializeView();

	public abstract int[] RES_IDS();

	public abstract void focus(View v, int index);
	public abstract void unfocus(View v, int index);

	public Integer childResId(int index) {
		return RES_IDS()[index];
	}

	public int childCount() {
		return RES_IDS().length;
	}

	public int curIndex(int resId) {
		int i = 0;
		for (int id : RES_IDS()) {
			if (resId == id) {
				return i;
			}
			i++;
		}
		return -1;
	}

	public void resetToFocus(int index) {
		resetToUnfocus();
		View v = findViewById(childResId(index));
		focus(v, index);
	}

	private void resetToUnfocus() {
		for (int i = 0; i < childCount(); i++) {
			View v = findViewById(childResId(i));
			unfocus(v, i);
		}
	}

	public void bindClick() {
		for (int i = 0; i < childCount(); i++) {
			int resId = childResId(i);
			View obj = findViewById(resId);
			if (obj != null) {
				OnClickListener onViewClicked = new OnClickListener() {
					@Override
					public void onClick(View v) {
						int index = curIndex(v.getId());
						resetToFocus(index);
						// The listener runs before curIndex is updated, so calling curIndex() from
						// it returns the previously selected tab.
						if (listener != null) {
							listener.onTabChanged(index);
						}
						curIndex = index;
					}
				};
				obj.setOnClickListener(onViewClicked);
			}
		}
	}

}
