/*
 * Decides whether the installed version is current by downloading a listing and pulling out the
 * version for this app and platform with plain string splitting. It returns false only when a
 * version other than "0.0" is found and differs from MainController.Version; an empty answer or
 * any exception keeps true.
 */
package obnotix.core;

import obnotix.number.MainController;

public class VersionChecker {
	private String BASE_URL = "http://updates.example/";
	private String PLATFORM = "Android";

	public boolean CheckLastVersion() {
		boolean res = true;
		WebClient wc = new WebClient();
		try {
			final String text = wc.DownloadString(BASE_URL);
			final String name = MainController.AppName + PLATFORM;
			if (text != null && !text.equals("")) {// Validamos respuesta
				// For example, a chunk holding "name":"NumberRumbleAndroid","version":"1.3" is
				// split on "," and then ":", giving 1.3 once quotes are blanked and trimmed. That
				// differs from 1.2, so the result is false. If several parts match, the last one
				// wins.
				String clean = text.replace(']', ' ').replace('}', ' ').trim();
				String version = "0.0";
				String[] chunks = clean.split("\\{");
				for (String chunk : chunks) {
					if (chunk.contains(name)) {
						String[] parts = chunk.split(",");
						for (String t : parts) {
							if (t.contains("version")) {
								String[] subparts = t.split(":");
								String n = subparts[1];
								n = n.replace('"', ' ').trim();
								version = n;
							}
						}
					}
				}

				if (!version.equals("0.0")) {// Validamos respuesta
					if (version.equals(MainController.Version)) {
						res = true;
					} else {
						res = false;
					}
				}
			}
		} catch (Exception ex) {
			return res;
		}
		return res;
	}

}
