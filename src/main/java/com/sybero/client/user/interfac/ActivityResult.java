package com.sybero.client.user.interfac;

import android.content.Intent;

/**
 * Base implements this, so every widget must supply the callback, even as an empty body.
 */
public interface ActivityResult {
	/**
	 * 把 activity 的回调接口传递过来，这样，widget 同样可以响应 activity 的回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
