/*
 * Compound view that inflates a fixed cell layout and fills its text, text colour and image from
 * the CellGrab XML attributes. The public setters change the same child views after construction.
 */
package com.sybero.client.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.client.user.R;

public class CellGrab extends LinearLayout {

	public CellGrab(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cell_grab, this, true);
		init(attrs);
	}

	public void setText(String text){
		TextView tv = (TextView) findViewById(R.id.text);
		tv.setText(text);
	}
	
	public void setImage(int resId){
		ImageView iv = (ImageView) findViewById(R.id.img);
		iv.setImageResource(resId);
	}
	
	public void setTextColor(int color){
		TextView tv = (TextView) findViewById(R.id.text);
		tv.setTextColor(color);
	}
	
	private void init(AttributeSet attrs){
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CellGrab);
		String text = typedArray.getString(R.styleable.CellGrab_text);
		setText(text);
		// The colour attribute defaults to black when it is not given in XML.
		int color = typedArray.getColor(R.styleable.CellGrab_textColor, Color.BLACK); // 默认是，文本颜色是黑色
		setTextColor(color);
		int imgResId = typedArray.getResourceId(R.styleable.CellGrab_imgResId, 0);
		// A resource id of 0 means the attribute was absent, so the layout's own image stays in
		// place.
		if(imgResId > 0){
			ImageView iv = (ImageView) findViewById(R.id.img);
			iv.setImageResource(imgResId);
		}
		// The TypedArray must be recycled once every attribute has been read.
		typedArray.recycle();
	}
}
