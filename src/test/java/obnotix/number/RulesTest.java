/*
 * Checks the game's core rules without screens: how a level line is parsed and validated, how two
 * numbers are combined, how completing a level sets its stars and the stored record, how stored
 * records mark Juego's levels complete, and how language texts are read. Judging by the fields
 * Parse fills, a level line reads number|target|operation|max selected|numbers.
 */
package obnotix.number;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;

import obnotix.core.Juego;
import obnotix.core.LanguageHelper;
import obnotix.core.NivelJuego;
import obnotix.core.Operaciones;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void resultsFoldBySumOrDifference() {
		NivelJuego lvl = NivelJuego.Parse("103|5|1|2|3,-2,1,-4");
		// With operation 1 the results match the size of the difference: 0 and 3 give 3, and 3 and
		// -2 give 5; Sumar gives 7, and operation 7 gives -1.
		assertEquals(3, lvl.ObtenerResultado(0, 3));
		assertEquals(5, lvl.ObtenerResultado(3, -2));
		lvl.Operacion = Operaciones.Sumar;
		assertEquals(7, lvl.ObtenerResultado(3, 4));
		lvl.Operacion = 7;
		assertEquals(-1, lvl.ObtenerResultado(3, 4));
	}

	@Test
	public void completingCountsStarsAndKeepsTheBetterRecord() {
		// An entry for level 1101, whose number ends in 101, must survive the writes for level 101
		// below.
		MainController.GetSettings().setRecord("1101,2,50.0;", context);
		NivelJuego lvl = NivelJuego.Parse("101|10|0|2|3,7,4,6");
		// 10 moves in 9 earn 1 star and 5 moves in 20 earn 2; the (5, 30) and (8, 1) runs leave
		// the kept time at 20, and the faster 2-star run (5, 12) replaces it.
		lvl.Completar(10, 9, context);
		assertEquals(1, lvl.Stars);
		lvl.Completar(5, 20, context);
		assertEquals(2, lvl.Stars);
		lvl.Completar(5, 30, context);
		lvl.Completar(8, 1, context);
		assertEquals(20, lvl.TimeElapsed, 0);
		lvl.Completar(5, 12, context);
		assertEquals(12, lvl.TimeElapsed, 0);
		String record = MainController.GetSettings().getRecord(context);
		assertTrue(record.startsWith("1101,2,50.0;") && record.contains(";101,2,12.0;"));
	}

	@Test
	public void parseReadsALevelLineAndRejectsABadOne() {
		NivelJuego lvl = NivelJuego.Parse("102|12|0|3|5,7,3,4,5,2,10,1,11");
		assertEquals(102, lvl.Nivel);
		assertEquals(12, lvl.Objetivo);
		assertEquals(3, lvl.MaxSelected);
		// Here BestScore equals the count of numbers, nine.
		assertEquals(9, lvl.BestScore);
		int[] numbers = new int[9];
		for (int x = 0; x < 3; x++)
			System.arraycopy(lvl.Grilla[x], 0, numbers, x * 3, 3);
		// Sorted so the check does not depend on where in the 3x3 Grilla each number sits.
		Arrays.sort(numbers);
		assertEquals("[1, 2, 3, 4, 5, 5, 7, 10, 11]", Arrays.toString(numbers));
		// A non-integer number or target field makes Parse return null.
		assertNull(NivelJuego.Parse("102|twelve|0|3|5,7"));
		assertNull(NivelJuego.Parse("level|12|0|3|5,7"));
	}

	@Test
	public void anAddingLevelMustSumToAMultipleOfItsTarget() {
		// With operation 0, 3+7+4+6 = 20 is twice 10 and passes, while 3+7+4+5 = 19 fails;
		// operation 1 accepts the same 19.
		assertTrue(NivelJuego.Parse("101|10|0|2|3,7,4,6").Validar());
		assertFalse(NivelJuego.Parse("101|10|0|2|3,7,4,5").Validar());
		assertTrue(NivelJuego.Parse("103|10|1|2|3,7,4,5").Validar());
	}

	@Test
	public void storedRecordsCompleteTheirLevels() throws Exception {
		Juego juego = new Juego(context.getAssets());
		// 999 matches no loaded level, so it is skipped and not counted; only 102, at index 1,
		// becomes complete.
		MainController.GetSettings().setRecord("102,2,15.0;999,3,1.0;", context);
		juego.CargarRecord(context);
		NivelJuego lvl = juego.Niveles.get(1);
		assertTrue(lvl.Completo());
		assertEquals(2, lvl.Stars);
		assertEquals(15, lvl.TimeElapsed, 0);
		assertEquals(1, juego.NivelesCompletos());
	}

	@Test
	public void languageTextsLoadAndAMissingOneNamesItsKey() {
		LanguageHelper language = new LanguageHelper();
		// The leading byte-order mark is dropped so the first key still reads, and a repeated key
		// keeps its first text.
		language.LoadLanguage(LanguageHelper.Languages.Italian,
				new BufferedReader(new StringReader("\uFEFFAVISO;Avviso\nSI;Sì\nSI;No")));
		language.CurrentLang = LanguageHelper.Languages.Italian;
		assertEquals("Avviso", language.GetText(LanguageHelper.Keys.AVISO));
		assertEquals("Sì", language.GetText(LanguageHelper.Keys.SI));
		// A missing key, or a language with nothing loaded, gives the key's name after "ERROR LANG
		// KEY: ".
		assertEquals("ERROR LANG KEY: SALIR", language.GetText(LanguageHelper.Keys.SALIR));
		language.CurrentLang = LanguageHelper.Languages.English;
		assertEquals("ERROR LANG KEY: AVISO", language.GetText(LanguageHelper.Keys.AVISO));
	}
}
