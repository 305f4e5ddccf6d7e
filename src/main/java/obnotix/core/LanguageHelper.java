/*
 * Holds per-language text tables loaded from "KEY;text" lines and serves lookups for the current
 * language. Loading the same language again only adds keys not yet present, so earlier values win.
 */
package obnotix.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

public class LanguageHelper
{

	public enum Languages
	{
		Spanish(0), Italian(1), Portugues(2), Frances(3), Aleman(4), English(5);

		private final int value;

		private Languages(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	};

	public enum Keys
	{
		IDIOMA, ELEGIR_NIVEL, MOVIMIENTOS, SELECCIONANDO_HASTA, PARCIAL, COMPLETAR_ANTERIOR, FELICITACIONES, REINICIAR, REINICIAR_NIVEL, COMPLETASTE_TODOS, AVISO, NIVEL_COMPLETO, OPERACION_SUMAR, OPERACION_RESTAR, SUMAR, RESTAR, NIVEL, SEGUNDOS, BLOQUEADO, DISPONIBLE, MUSICA_ON, MUSICA_OFF, NEW_LEVELS, SALIR, ACEPTAR, SI, CANCELAR, NUEVA_VERSION
	};

	/**
	 * Created lazily on the first load.
	 */
	private HashMap<Languages, HashMap<Keys, String>> Texts;

	public Languages CurrentLang = Languages.English;

	// LOAD LANG FILE
	public void LoadLanguage(Languages lang, BufferedReader file)
	{
		if (Texts == null)
			Texts = new HashMap<Languages, HashMap<Keys, String>>();
		if (!Texts.containsKey(lang))
		{
			Texts.put(lang, new HashMap<Keys, String>());
		}

		try
		{
			while (true)
			{
				String line = file.readLine();
				if (line == null)
				{
					break;
				}
				String[] parts = line.split(";");
				Keys k;
				try
				{
					// First tries the key without its first character, so a key with one extra
					// leading character still matches; an unknown key makes the second valueOf
					// throw, and that exception is not caught here.
					k = Keys.valueOf(parts[0].substring(1, parts[0].length()));
				}
				catch (Exception ex)
				{
					k = Keys.valueOf(parts[0]);
				}
				if (k != null)
				{
					// Only the text between the first and second semicolons is kept.
					String val = parts[1];
					if (!Texts.get(lang).containsKey(k))
					{
						Texts.get(lang).put(k, val);
					}
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public String GetText(Keys key)
	{
		// A missing language or key yields a visible placeholder naming the key instead of null.
		String res = "ERROR LANG KEY: " + key;
		if (Texts != null && Texts.containsKey(CurrentLang) && Texts.get(CurrentLang).containsKey(key))
		{
			res = Texts.get(CurrentLang).get(key);
		}

		return res;
	}
}
