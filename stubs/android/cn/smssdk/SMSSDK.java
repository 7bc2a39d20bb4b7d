// Stand-in for the SMS verification SDK (cn.smssdk.SMSSDK): asks the SMS service to send a code to a phone.
package cn.smssdk;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SMSSDK {
	private static final String CODE_URL = "http://sms.stub/sms/code";

	/**
	 * Requests on a background thread; the code reaches the phone by SMS, not through this call.
	 */
	public static void getVerificationCode(final String zone, final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(CODE_URL + "?zone=" + URLEncoder.encode(zone, "UTF-8")
							+ "&phone=" + URLEncoder.encode(phone, "UTF-8"));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					try (InputStream in = connection.getInputStream()) {
						while (in.read() != -1) {
						}
					} finally {
						connection.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
