/*
 * Custom progress dialog built from an inflated layout inside a themed Dialog. It has title, icon
 * and message views, a ProgressBar, and two text views for the count and the percentage.
 * setProgress() and setMax() update the bar and then post a refresh message. A Handler on the
 * constructing thread redraws the count and percentage from the bar's current values. Visibility
 * is driven by show() and dismiss() on the wrapped Dialog.
 */
package com.sybero.client.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sybero.client.user.R;

import java.text.NumberFormat;

public class MProgressDialog {
    private TextView m_dialog_title;
    private TextView m_dialog_message;
    private ImageView m_dialog_title_icon;
    private TextView m_dialog_percent;
    private TextView m_dialog_number;
    private int mMax;
    private String mProgressNumberFormat;
    /**
     * These formats are read when a refresh message is handled; a null format blanks its text
     * view.
     */
    private NumberFormat mProgressPercentFormat;
    private Handler mViewUpdateHandler;
    private ProgressBar m_dialog_pb;
    private View view;
    private Dialog dialog;

    @SuppressWarnings("deprecation")
	public MProgressDialog(Context context) {
        initView(context);
        initFormats();
    }

    public MProgressDialog(Context context, int theme) {
        initView(context);
        initFormats();
    }

    public void initView(Context context) {
        view = View.inflate(context, R.layout.m_progress_dialog, null);
        m_dialog_title_icon = (ImageView) view.findViewById(R.id.m_dialog_title_icon);
        m_dialog_title = (TextView) view.findViewById(R.id.m_dialog_title);
        m_dialog_message = (TextView) view.findViewById(R.id.m_dialog_message);
        m_dialog_pb = (ProgressBar) view.findViewById(R.id.m_dialog_pb);
        m_dialog_percent = (TextView) view.findViewById(R.id.m_dialog_percent);
        m_dialog_number = (TextView) view.findViewById(R.id.m_dialog_number);
        dialog = new Dialog(context, R.style.Theme_pop_dialog);
        dialog.setContentView(view);
        
        // The Handler binds to the Looper of the thread that runs the constructor. That thread
        // must have a Looper, normally the UI thread.
        mViewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                int progress = m_dialog_pb.getProgress();
                int max = m_dialog_pb.getMax();
                if (mProgressNumberFormat != null) {
                    String format = mProgressNumberFormat;
                    // With the default format, progress 3 and max 10 give 3/10.
                    m_dialog_number.setText(String.format(format, progress, max));
                } else {
                    m_dialog_number.setText("");
                }
                if (mProgressPercentFormat != null) {
                    // Progress 3 of max 10 gives 0.3, which the percent format shows as 30%, in
                    // bold.
                    double percent = (double) progress / max;
                    String s = mProgressPercentFormat.format(percent); 
                    SpannableString tmp = new SpannableString(s);
                    tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    m_dialog_percent.setText(tmp);
                } else {
                    m_dialog_percent.setText("");
                }
            }
        };
        // This call only queues a message. By the time it is handled, the constructor has gone on
        // to initFormats(), so the first refresh already sees both formats.
        onProgressChanged();
    }

    private void initFormats() {
        mProgressNumberFormat = "%1d/%2d"; 
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }
    
    public void setProgress(int value){
        m_dialog_pb.setProgress(value);
        onProgressChanged();
    }
    
    public void setCancelable(boolean flag){
        dialog.setCancelable(flag);
    }

    /**
     * mMax mirrors the bar's maximum for getMax().
     */
    public void setMax(int max) {
        if (m_dialog_pb != null) {
        	m_dialog_pb.setMax(max);
            mMax = max;
            onProgressChanged();
        }
    }
    
    public int getMax() {
        return mMax;
    }

    public void setIcon(int resId) {
    	m_dialog_title_icon.setBackgroundResource(resId);
    }

    public void setTitle(CharSequence title) {
    	m_dialog_title.setText(title);
    }

    public void setMessage(CharSequence message) {
    	m_dialog_message.setText(message);
    }

    public void show() {
        dialog.show();
    }
    
    public void dismiss() {
    	dialog.dismiss();
    }

    private void onProgressChanged() {
        // While a refresh is already queued, further changes add no new message, because the
        // pending refresh reads the bar's latest values anyway.
        if (mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0)) {
            mViewUpdateHandler.sendEmptyMessage(0);
        }
    }
}
