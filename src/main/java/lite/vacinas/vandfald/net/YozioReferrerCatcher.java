/*
 * Takes the referrer string from a received broadcast and, on a background thread, sends it in one
 * HTTP GET request together with the app key and the device's Android ID.
 */
package lite.vacinas.vandfald.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class YozioReferrerCatcher extends BroadcastReceiver {

	private static final String APP_KEY = "YOUR_YOZIO_APP_KEY";

	public void onReceive(final Context context, Intent intent) {

		final Bundle extras = intent.getExtras();

		if (extras != null) {
			// The request runs in an AsyncTask because network calls on the main thread throw on
			// Android, and onReceive returns before the request finishes.
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					// Any exception from the request is caught and dropped, so nothing is retried
					// or reported.
					try {
						executeHttpGet(context, extras.getString("referrer"));
					} catch (Exception e) {

					}
					return null;
				}
			};
			task.execute();
		}

	}

	public void executeHttpGet(Context context, String referrer)
			throws Exception {
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		HttpGet request = new HttpGet(new URI("http://yoz.io/a?" + "ak="
				+ encodeParam(APP_KEY) + "&" + "art=" + encodeParam(referrer)
				+ "&" + "dn=" + encodeParam(android_id)));
		DefaultHttpClient client = new DefaultHttpClient();
		client.execute(request);
		// Shutting down the connection manager releases this client's connections after its single
		// request.
		client.getConnectionManager().shutdown();
	}

	private static String encodeParam(String value)
			throws UnsupportedEncodingException {
		// String.valueOf turns null into the text "null", so a missing referrer is sent as that
		// word instead of throwing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

}
