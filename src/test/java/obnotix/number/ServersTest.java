/*
 * Runs the game against the local HTTP server from GameServers, started once for the class, which
 * answers the level and update hosts with fixed files. Checks that an extra level pack is saved,
 * listed and announced only on its first start. Also checks that a differing version offers the
 * store, and how WebClient handles an error code and a redirect.
 */
package obnotix.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import obnotix.core.VersionChecker;
import obnotix.core.WebClient;
import servers.GameServers;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {

	@BeforeClass
	public static void startServers() throws Exception {
		// Starting sets the JVM's proxy properties, so every test here reaches the local server.
		GameServers.start();
	}

	@Test
	public void aNewPackIsSavedListedAndAnnouncedOnce() throws Exception {
		Main main = StartApp.launch();
		assertTrue(new File(main.getFilesDir(), "packageextra.txt").isFile());
		ViewGroup levels = (ViewGroup) main.findViewById(R.id.pnlLevels);
		// The six bundled levels plus the pack's two.
		assertEquals(8, levels.getChildCount());
		assertEquals("Level 3-02    Blocked", ((Button) levels.getChildAt(7)).getText().toString());
		assertNotNull(shown("2 new levels were added."));

		// Clears the shown dialogs so the next check sees only the second start.
		ShadowDialog.reset();
		StartApp.launch();
		assertEquals(8, MainController.Juego().Niveles.size());
		assertNull(shown("2 new levels were added."));
	}

	@Test
	public void anotherVersionOffersTheStoreAndTheSameVersionShowsNothing() throws Exception {
		Main main = StartApp.launch();
		// The served version differs from MainController.Version, so the offer shows; the positive
		// answer opens the store's market URI for the game's package.
		shown("A new version is out. Get it now?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=obnotix.number", store.getDataString());

		ShadowDialog.reset();
		String version = MainController.Version;
		// 1.3 is the version the update host serves, so no offer shows; the old value is put back
		// even if the assert fails.
		MainController.Version = "1.3";
		try {
			StartApp.launch();
			assertNull(shown("A new version is out. Get it now?"));
		} finally {
			MainController.Version = version;
		}
	}

	@Test
	public void aListWithoutTheGameIsNoNewVersion() {
		String name = MainController.AppName;
		MainController.AppName = "Other";
		try {
			// With no entry for this name in the list, CheckLastVersion returns true, just as for
			// an up-to-date game.
			assertTrue(new VersionChecker().CheckLastVersion());
		} finally {
			MainController.AppName = name;
		}
	}

	@Test
	public void webClientGivesNullOnAnErrorCodeAndFollowsAMove() throws Exception {
		// No file exists for /missing, so the server answers 404 and DownloadString gives null.
		assertNull(new WebClient().DownloadString("http://updates.example/missing"));
		HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every request gets a 301 to the update host's root, whose index holds version 1.3.
		moved.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Location", "http://updates.example/");
			exchange.sendResponseHeaders(301, -1);
			exchange.close();
		});
		moved.start();
		try {
			String url = "http://127.0.0.1:" + moved.getAddress().getPort() + "/old";
			assertTrue(new WebClient().DownloadString(url).contains("\"version\":\"1.3\""));
		} finally {
			moved.stop(0);
		}
	}

	/** The shown dialog with the message, or null. */
	private static AlertDialog shown(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Compares the message text, taking each shown dialog to be an AlertDialog.
			if (message.equals(shadowOf((AlertDialog) d).getMessage().toString()))
				return (AlertDialog) d;
		}
		return null;
	}
}
