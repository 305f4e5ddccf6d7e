package obnotix.number;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import obnotix.core.Juego;
import obnotix.core.LanguageHelper;
import obnotix.core.SettingsManager;
import obnotix.core.SoundHelper;

/**
 * Holds app-wide state in static fields shared by the activities: the loaded game, lazily created
 * settings, the language tables, the sound helper, and the music and intro flags. Cargar rebuilds
 * the game, and LoadLanguages fills the language tables only on its first call. GetLanguage
 * returns null until LoadLanguages has run.
 */
public class MainController {
	public static String AppName = "NumberRumble";
	public static String Version = "1.2";
	public static String AppPackage = "obnotix.number";
	private static Juego juego;
	private static SettingsManager settings;
	private static LanguageHelper language;
	public static SoundHelper Sound;
	public static boolean IntroPlayed;
	public static boolean MusicOff;
	
	public static Juego Juego(){
		return juego;
	}
	
	/**
	 * Replaces any earlier game: it builds the game from assets, adds the downloaded levels, and
	 * loads the record only when a non-empty one is stored.
	 */
	public static void Cargar(AssetManager am, Context ctx)throws Exception{
		juego = new Juego(am);
		juego.CargarNivelesBajados(ctx);
		if(GetSettings().getRecord(ctx) != null && !GetSettings().getRecord(ctx).equals(""))
			juego.CargarRecord(ctx);
	}

	public static SettingsManager GetSettings() {
		if(settings==null)
			settings = new SettingsManager();
		return settings;
	}

	public static void LoadLanguages(AssetManager am, Context ctx) {
		if(language == null){
			language = new LanguageHelper();
			for(LanguageHelper.Languages l : LanguageHelper.Languages.values()){
				String name = l.toString().toLowerCase();
				try{
					// Each language reads the asset named after its lowercased enum name plus
					// ".txt"; a missing or unreadable file is printed and that language is
					// skipped.
					InputStream is =am.open(name + ".txt");
					BufferedReader r = new BufferedReader(new InputStreamReader(is));
					language.LoadLanguage(l, r);
					r.close();
				}catch(IOException e){e.printStackTrace();}
			}
			language.CurrentLang = LanguageHelper.Languages.English;
			try{
				String idioma = GetSettings().getIdioma(ctx);
				// "-1" means no language was saved, so English stays. Otherwise the stored index
				// selects from values(); for example, "0" picks the first. A non-number or
				// out-of-range index falls back to English through the catch.
				if(!idioma.equals("-1")){
					int l = Integer.valueOf(idioma);
					LanguageHelper.Languages x = LanguageHelper.Languages.values()[l];
					language.CurrentLang = x;
				}
			}catch(Exception ex){
				language.CurrentLang = LanguageHelper.Languages.English;
			}
		}
	}

	public static LanguageHelper GetLanguage() {
		return language;
	}
}
