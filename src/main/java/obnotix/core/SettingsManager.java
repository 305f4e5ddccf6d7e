/*
 * Persists the language choice and the level record string in one private SharedPreferences file.
 * Setters commit synchronously. Getters default to "-1" for the language and "" for records, so
 * with nothing stored there is no chosen language and no completed level.
 */
package obnotix.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager
{
	public static final String PREFS_NAME = "NumberRumble";

	public void setIdioma(String value, Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Idioma", value);
		editor.commit();
	}

	public String getIdioma(Context context)
	{
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("Idioma", "-1");
	}
	
	public void setRecord(String value, Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Record", value);
		editor.commit();
	}

	public String getRecord(Context context)
	{
		// Holds the "nivel,stars,seconds;" entries that NivelJuego writes and Juego.CargarRecord
		// parses.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("Record", "");
	}
}
