package obnotix.number;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import servers.GameServers;

/**
 * Starts the game as a player does, with Robolectric as its host, and prints what Main shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GameServers.start();
		Main main = launch();
		print(main.findViewById(R.id.txtObjetivo));
		print(main.findViewById(R.id.btnLang));
		print(main.findViewById(R.id.btnMusic));
		print(main.findViewById(R.id.pnlLevels));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			System.out.println("[" + shadowOf((AlertDialog) d).getTitle() + "] " + shadowOf((AlertDialog) d).getMessage());
		}
	}

	/**
	 * Starts the game as a new process would: the game's statics are cleared, the stored settings
	 * stay. Opens SplashScreen, waits for the Main it starts, opens it and lets its start-up work end.
	 */
	public static Main launch() throws Exception {
		MainController.MusicOff = false;
		setStatic(MainController.class, "language", null);
		setStatic(Main.class, "LevelCheck", false);
		// Robolectric decodes no media: every sound is taken as a one-second clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		while (!splash.get().isFinishing()) {
			settle();
		}
		Main main = Robolectric.buildActivity(Main.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
		settle();
		return main;
	}

	/** Waits for the game's own background work, then runs what it posted to the main thread. */
	public static void settle() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (t != Thread.currentThread() && e.getClassName().startsWith("obnotix.")) {
					t.join(10000);
					break;
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the game's HTTP at a closed port of this machine: its servers can't be reached. */
	public static void noServer() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static void print(View v) {
		if (v instanceof TextView) {
			System.out.println(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
