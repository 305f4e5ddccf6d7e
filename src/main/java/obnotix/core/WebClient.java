/*
 * Fetches a URL's body as text over HttpURLConnection. A 200 response returns every line with "\n"
 * appended, and a 301 is followed by calling itself with the location header. Any other code
 * returns null, any exception leaves the empty string, and the connection is disconnected in every
 * case.
 */
package obnotix.core;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebClient {
	public String DownloadString(String surl) throws InstantiationException {
		HttpURLConnection urlConnection = null;
		String res = "";

		try {
			URL url = new URL(surl);
			urlConnection = (HttpURLConnection) url.openConnection();
			final int respCode = urlConnection.getResponseCode();
			String line = "";
			if (respCode == HttpURLConnection.HTTP_OK) {
				InputStream in = new BufferedInputStream(
						urlConnection.getInputStream());
				BufferedReader r = new BufferedReader(new InputStreamReader(in));
				StringBuilder total = new StringBuilder();
				while ((line = r.readLine()) != null) {
					total.append(line + "\n");
				}
				res = total.toString();
			} else if (respCode == HttpURLConnection.HTTP_MOVED_PERM) {
				String loc = urlConnection.getHeaderField("location");
				if (loc != null && !loc.equals("")) {
					res = DownloadString(loc);
				} else {
					// This throw is caught by the catch below, so a 301 without a location yields
					// the empty string rather than an exception to the caller.
					throw new InstantiationException(loc);
				}
			} else {// Codigo Desconocido
				res = null;
			}
		} catch (Exception e) {
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return res;
	}
}
