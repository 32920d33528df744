package cn.smssdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Mob SMSSDK (an SMS service): getVerificationCode asks the backend stand-in to
 * issue a code for the number, by POSTing the form fields phonenumber and zone to
 * <acai.server>smsCode (Java system property acai.server, default http://127.0.0.1:8080/), on a
 * background thread. The backend prints the code it issued. Then each registered EventHandler is
 * told EVENT_GET_VERIFICATION_CODE with RESULT_COMPLETE, or RESULT_ERROR and the Throwable.
 */
public class SMSSDK {
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_COMPLETE = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 1;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

	/** The stand-in needs no app key. */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(final String zone, final String phone) {
		new Thread() {
			@Override
			public void run() {
				int result = RESULT_COMPLETE;
				Object data = null;
				try {
					requestCode(zone, phone);
				} catch (Exception e) {
					result = RESULT_ERROR;
					data = e;
				}
				for (EventHandler h : handlers) {
					h.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
				}
			}
		}.start();
	}

	private static void requestCode(String zone, String phone) throws IOException {
		String base = System.getProperty("acai.server", "http://127.0.0.1:8080/");
		byte[] body = ("phonenumber=" + URLEncoder.encode(phone, "UTF-8") + "&zone="
				+ URLEncoder.encode(zone, "UTF-8")).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "smsCode").openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("smsCode answered HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			while (in.read() != -1) {
			}
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
