/*
 * Sends user feedback. submit checks that the content box is not empty, builds a query string from
 * the content, the contact and the "from" extra, and starts a SimpleGet for "/user/feedback" with
 * this activity as its listener. complete shows a toast and closes the screen when the status is
 * zero or above. Otherwise it stays open with a failure toast.
 */
package com.sybero.client.user.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sybero.client.user.R;
import com.sybero.client.user.bussiness.Pipe;
import com.sybero.client.user.bussiness.bo.SimpleGet;
import com.sybero.client.user.bussiness.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈，"from" 为反馈来源
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, Pipe {

	private EditText contentEdit;
	private EditText contactEdit;
	private SimpleGet feedback = null;

	@Override
	int resContentView() {
		return R.layout.feedback_activity;
	}

	@Override
	void initData() {
		contentEdit = (EditText) findViewById(R.id.feedback_content_edit);
		contactEdit = (EditText) findViewById(R.id.feedback_contact_edit);
		findViewById(R.id.submit_button).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			submit();
			break;
		case R.id.left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String content = contentEdit.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showShort(this, "请输入您的意见");
			return;
		}
		String contact = contactEdit.getText().toString();
		String from = getIntent().getStringExtra("from");
		String params;
		try {
			// Each value is URL-encoded as UTF-8, e.g. content "a b&c" becomes "a+b%26c", so
			// spaces and ampersands cannot split the query. Contact is not checked, so an empty
			// one gives "&contact=".
			params = new StringBuilder("?content=").append(URLEncoder.encode(content, "UTF-8"))
					.append("&contact=").append(URLEncoder.encode(contact, "UTF-8"))
					.append("&from=").append(URLEncoder.encode(from, "UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		// 同一个请求未返回前不会重复提交
		if (feedback == null) {
			feedback = new SimpleGet();
			feedback.setSuffixUrl("/user/feedback");
			feedback.setListener(this);
		}
		feedback.setGetRequest(params);
		feedback.start();
	}

	@Override
	public void complete(Object owner, Object data, int status) {
		if (status >= 0) {
			ToastUtil.showShort(this, "提交成功，感谢您的反馈");
			finish();
		} else {
			ToastUtil.showShort(this, "提交失败，请稍后再试");
		}
	}
}
