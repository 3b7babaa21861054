/*
 * Checks that an install-referrer broadcast makes the app send an HTTP GET to a local listener,
 * with the app key, referrer and Android ID form-encoded as query parameters.
 */
package lite.vacinas.vandfald.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YozioReferrerCatcherTest {

	@Test
	public void reportsReferrerToYozio() throws Exception {
		try (ServerSocket yozio = new ServerSocket(80, 1, InetAddress.getLoopbackAddress())) {
			// If no request arrives within 20 seconds, accept() throws SocketTimeoutException, so
			// the test fails instead of hanging.
			yozio.setSoTimeout(20000);
			Application app = RuntimeEnvironment.getApplication();
			// The space in this ID checks the encoding and should appear as dn=d+1.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d 1");
			String action = "com.android.vending.INSTALL_REFERRER";
			// This broadcast carries no referrer extra, yet the assertion expects the first
			// accepted request to carry the second broadcast's referrer.
			app.sendBroadcast(new Intent(action));
			app.sendBroadcast(new Intent(action).putExtra("referrer", "a b&c=d"));
			// Runs queued main-looper work so both broadcasts are handled before accept() waits.
			ShadowLooper.idleMainLooper();
			try (Socket request = yozio.accept()) {
				// Only the request line is checked; the referrer "a b&c=d" should be sent as
				// a+b%26c%3Dd.
				assertEquals("GET /a?ak=YOUR_YOZIO_APP_KEY&art=a+b%26c%3Dd&dn=d+1 HTTP/1.1",
						new Scanner(request.getInputStream()).nextLine());
			}
		}
	}
}
