/*
 * Title bar that inflates title_text into itself and sets it up from the TitleText XML attributes.
 * The left and right buttons show only when an image resource is given. The title text and its
 * background fall back to an empty string and transparent.
 */
package com.sybero.client.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.client.user.R;

public class TextTitle extends LinearLayout {

	public TextTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.title_text, this, true);
		init(attrs);
	}

	private void init( AttributeSet attrs){
		TypedArray typedArray=getContext().obtainStyledAttributes(attrs,R.styleable.TitleText);
		View vLeft = findViewById(R.id.left_btn);
		View vRight = findViewById(R.id.right_btn);
		TextView tvText = (TextView) findViewById(R.id.text);
		
		int imgLeftResId = typedArray.getResourceId(R.styleable.TitleText_imgLeftResId, 0);
		// getResourceId returns the default 0 when the attribute is not set. INVISIBLE rather than
		// GONE keeps the missing button's space in the layout.
		if( imgLeftResId > 0){
			vLeft.setVisibility(View.VISIBLE);
			vLeft.setBackgroundResource(imgLeftResId);
		} else {
			vLeft.setVisibility(View.INVISIBLE);
		}
		
		int imgRightResId = typedArray.getResourceId(R.styleable.TitleText_imgRightResId, 0);
		if( imgRightResId > 0){
			vRight.setVisibility(View.VISIBLE);
			vRight.setBackgroundResource(imgRightResId);
		} else {
			vRight.setVisibility(View.INVISIBLE);
		}

		String text = typedArray.getString(R.styleable.TitleText_titletext);
		// A null or empty attribute clears the text instead of keeping the layout's default.
		if ( !TextUtils.isEmpty(text)){
			tvText.setText(text);
		} else {
			tvText.setText("");
		}
		
		int imgResId = typedArray.getResourceId(R.styleable.TitleText_imgTextBgResId, 0);
		if( imgResId > 0 ){
			tvText.setBackgroundResource(imgResId);
		} else{
			// Without the attribute, the title background is explicitly transparent.
			tvText.setBackgroundResource(android.R.color.transparent);
		}
		// The typed array is recycled only after every attribute has been read.
		typedArray.recycle();
	}

}
