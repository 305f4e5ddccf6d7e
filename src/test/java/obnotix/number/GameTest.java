/*
 * Plays the game through Robolectric as a user would. Each test starts it afresh with its HTTP
 * pointed at a closed port, so only the six bundled levels load, and records every MediaPlayer the
 * game creates so its music can be checked. Tests click level buttons on Main, build the Nivel
 * activity from the intent Main started, tap grid cells by their number and answer dialogs. A
 * cell's state is read from the drawable it was inflated from: b_green is selected, b_blue is
 * plain and b_red is a wrong pick.
 */
package obnotix.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Filled in creation order, so index 0 is the first player made at start-up and the last entry
	 * is the newest.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private Main main;

	@Before
	public void start() throws Exception {
		// Must come before launch: every download fails, which keeps the level list at the six
		// bundled levels.
		StartApp.noServer();
		// Registered before launch so the players made during start-up are captured too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		main = StartApp.launch();
	}

	@Test
	public void startLoadsSoundsLanguagesAndLevelsThenOpensMain() {
		assertTrue(players.get(0).isPlaying());
		assertEquals("Notice", MainController.GetLanguage().GetText(obnotix.core.LanguageHelper.Keys.AVISO));
		assertEquals(6, MainController.Juego().Niveles.size());
		assertEquals("Choose a level", text(main, R.id.txtObjetivo));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void mainListsTheLevelsInFileOrder() {
		ViewGroup levels = (ViewGroup) main.findViewById(R.id.pnlLevels);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < levels.getChildCount(); i++)
			texts.add(((Button) levels.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("Level 1-01    Available", "Level 1-02    Blocked", "Level 1-03    Blocked",
				"Level 2-01    Blocked", "Level 2-02    Blocked", "Level 2-03    Blocked"), texts);
		// Open levels use btn_blue and blocked ones btn_red; a completed level turns btn_green, as
		// checked after finishing one.
		assertEquals(R.drawable.btn_blue, background(levels.getChildAt(0)));
		assertEquals(R.drawable.btn_red, background(levels.getChildAt(1)));
	}

	@Test
	public void aBlockedLevelAlertsAndAnOpenOneStartsNivel() {
		level(main, 1).performClick();
		assertEquals("Complete the previous level first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(Nivel.class.getName(), open(0).getClass().getName());
	}

	@Test
	public void playingSelectsHidesAndMarksWrongSelections() {
		Nivel nivel = open(0);
		assertEquals("Level 1-01", text(nivel, R.id.txtNivel));
		// The grid is sorted before comparing, so the test does not rely on where each number
		// sits.
		assertEquals("Add up to 10 selecting up to 2", text(nivel, R.id.txtObjetivo));
		assertEquals(R.drawable.f_12, background(nivel.findViewById(R.id.rlLevel)));
		assertTrue(players.get(players.size() - 1).isPlaying());
		List<String> numbers = new ArrayList<String>();
		for (Button b : cells(nivel))
			numbers.add(b.getText().toString());
		numbers.sort(null);
		assertEquals(Arrays.asList("3", "4", "6", "7"), numbers);

		// Traced: 3 is selected (sum 3), tapped again it is deselected, then it is selected once
		// more; adding 4 gives 7 with two picked, short of 10, so 4 turns red.
		tap(nivel, "3");
		assertEquals(R.drawable.b_green, background(cell(nivel, "3")));
		assertEquals("Running sum: 3", text(nivel, R.id.txtSuma));
		tap(nivel, "3");
		assertEquals(R.drawable.b_blue, background(cell(nivel, "3")));
		tap(nivel, "3");
		tap(nivel, "4");
		assertEquals(R.drawable.b_red, background(cell(nivel, "4")));
		// Kept now because cell() only finds visible cells, and the taps below hide both.
		Button four = cell(nivel, "4"), six = cell(nivel, "6");
		// Tapping 6 after the wrong pick returns 4 to blue; 6 then 4 add up to 10, so both are
		// hidden.
		tap(nivel, "6");
		assertEquals(R.drawable.b_blue, background(four));
		tap(nivel, "4");
		assertEquals(View.INVISIBLE, six.getVisibility());
		assertEquals(View.INVISIBLE, four.getVisibility());
		// Every tap counts as a move, deselecting included: three on 3, two on 4, one on 6.
		assertEquals("Moves: 6", text(nivel, R.id.txtCount));
	}

	@Test
	public void finishingStoresTheRecordAndOffersTheNextLevel() throws Exception {
		Nivel nivel = open(0);
		// 3+7 and 4+6 both make 10, so these four taps clear the grid.
		play(nivel, "3", "7", "4", "6");
		AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Level complete! Play the next one?", shadowOf(next).getMessage());
		// Records are stored as level,stars,time entries separated by ';': here level 101 with 3
		// stars, with the time left unchecked.
		assertTrue(MainController.GetSettings().getRecord(nivel).startsWith("101,3,"));
		answer(next, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Main.class.getName(), shadowOf(nivel).getNextStartedActivity().getComponent().getClassName());

		// Relaunch so Main rebuilds its list from the stored record.
		main = StartApp.launch();
		assertTrue(level(main, 0).getText().toString().startsWith("Level 1-01    \u2605\u2605\u2605 "));
		assertEquals(R.drawable.btn_green, background(level(main, 0)));
		nivel = open(0);
		play(nivel, "3", "7", "4", "6");
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Level 1-02", text(started(nivel), R.id.txtNivel));
	}

	@Test
	public void finishingTheLastLevelCongratulatesAndReturnsToMain() throws Exception {
		// Three-star records for the first five levels unlock index 5, level 2-03; Main reads them
		// on the relaunch below.
		MainController.GetSettings().setRecord("101,3,1.0;102,3,1.0;103,3,1.0;201,3,1.0;202,3,1.0;", main);
		main = StartApp.launch();
		Nivel nivel = open(5);
		// These taps clear that grid; they fall into groups of 15: 7+8, 1+5+9, 2+13, 4+11, 6+9,
		// 3+12, 10+5 and 15 alone.
		play(nivel, "7", "8", "1", "5", "9", "2", "13", "4", "11", "6", "9", "3", "12", "10", "5", "15");
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Congratulations!", shadowOf(done).getTitle());
		answer(done, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Main.class.getName(), shadowOf(nivel).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetOpensTheSameLevelAnew() throws Exception {
		Nivel nivel = open(0);
		tap(nivel, "3");
		// Reset asks first; the positive answer starts 1-01 in a new Nivel with its moves back at
		// 0.
		nivel.findViewById(R.id.btnReset).performClick();
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Nivel again = started(nivel);
		assertEquals("Level 1-01", text(again, R.id.txtNivel));
		assertEquals("Moves: 0", text(again, R.id.txtCount));
	}

	@Test
	public void backInALevelAsksThenReturnsToMain() throws Exception {
		Nivel nivel = open(0);
		nivel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave this level?", shadowOf(ask).getMessage());
		answer(ask, DialogInterface.BUTTON_POSITIVE);
		Intent back = shadowOf(nivel).getNextStartedActivity();
		assertEquals(Main.class.getName(), back.getComponent().getClassName());
		assertTrue(nivel.isFinishing());
	}

	@Test
	public void musicSwitchesOnMainAndInALevel() throws Exception {
		main.findViewById(R.id.btnMusic).performClick();
		// The toggle is a static flag, which is why StartApp.launch resets it.
		assertTrue(MainController.MusicOff);
		assertEquals("Music: off", text(main, R.id.btnMusic));
		main.findViewById(R.id.btnMusic).performClick();
		assertEquals("Music: on", text(main, R.id.btnMusic));
		Nivel nivel = open(0);
		MediaPlayer first = players.get(players.size() - 1);
		nivel.findViewById(R.id.btnMusic).performClick();
		assertEquals("Music: off", text(nivel, R.id.btnMusic));
		nivel.findViewById(R.id.btnMusic).performClick();
		// Lets work posted by the toggle run: the level's first player ends up released and a new
		// one plays.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	@Test
	public void languageCyclesAndIsKeptForTheNextStart() throws Exception {
		// Each click moves to the next language in this order, coming back to English after six.
		String[] titles = { "Elige un nivel", "Scegli un livello", "Escolha um nível", "Choisis un niveau", "Wähle ein Level",
				"Choose a level" };
		for (String title : titles) {
			main.findViewById(R.id.btnLang).performClick();
			assertEquals(title, text(main, R.id.txtObjetivo));
		}
		main.findViewById(R.id.btnLang).performClick();
		assertEquals("Idioma: Español", text(main, R.id.btnLang));
		assertEquals("Nivel 1-01    Disponible", level(main, 0).getText().toString());
		// launch() clears the statics but keeps stored settings, so the language surviving shows
		// that it was stored.
		main = StartApp.launch();
		assertEquals("Elige un nivel", text(main, R.id.txtObjetivo));
	}

	private static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs what the click posted to the main thread, such as starting another activity, before
		// the caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private Nivel open(int index) {
		level(main, index).performClick();
		return started(main);
	}

	private static Nivel started(Activity from) {
		// getNextStartedActivity takes the intent the activity started; Nivel is built from that
		// intent with any extras it carries.
		Nivel nivel = Robolectric.buildActivity(Nivel.class, shadowOf(from).getNextStartedActivity()).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return nivel;
	}

	private static Button level(Main main, int index) {
		return (Button) ((ViewGroup) main.findViewById(R.id.pnlLevels)).getChildAt(index);
	}

	private static void play(Nivel nivel, String... numbers) {
		for (String n : numbers)
			tap(nivel, n);
	}

	private static void tap(Nivel nivel, String number) {
		cell(nivel, number).performClick();
	}

	/** The first visible cell with the number, preferring one that is not selected. */
	private static Button cell(Nivel nivel, String number) {
		Button found = null;
		for (Button b : cells(nivel)) {
			// A later match replaces the found cell only while that cell is green, so the first
			// visible unselected match wins, and null comes back when no visible cell has the
			// number; with two visible 5s and the first selected, the second is returned.
			if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(number)
					&& (found == null || background(found) == R.drawable.b_green))
				found = b;
		}
		return found;
	}

	private static List<Button> cells(Nivel nivel) {
		List<Button> res = new ArrayList<Button>();
		// grd holds one ViewGroup per row, each holding that row's Buttons; the list runs row by
		// row.
		ViewGroup grd = (ViewGroup) nivel.findViewById(R.id.grd);
		for (int x = 0; x < grd.getChildCount(); x++) {
			ViewGroup row = (ViewGroup) grd.getChildAt(x);
			for (int y = 0; y < row.getChildCount(); y++)
				res.add((Button) row.getChildAt(y));
		}
		return res;
	}

	private static int background(View v) {
		// Robolectric records which resource a drawable was inflated from, so backgrounds compare
		// against R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
