/*
 * Runs the level-selection screen: it plays the intro, shows one coloured button per level of
 * MainController.Juego(), and lets the player toggle music and cycle the language. Picking an
 * unlocked level stores its index. It then either shows a loaded interstitial, whose dismissal
 * starts the game, or starts the game at once, handing the index to Nivel through a static field.
 * onCreate also starts two background threads: a level update check, done once per process through
 * the static LevelCheck, and a version check. Each reports back on the UI thread only when it has
 * something to show.
 */
package obnotix.number;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.localytics.android.LocalyticsSession;

import obnotix.core.ColorHelper;
import obnotix.core.LanguageHelper;
import obnotix.core.LevelsUpdater;
import obnotix.core.NivelJuego;
import obnotix.core.SoundHelper;
import obnotix.core.VersionChecker;

public class Main extends Activity implements AdListener {
	/**
	 * Static, so it survives new instances of this activity and resets only when the process ends,
	 * as it does in Salir through System.exit.
	 */
	private static boolean LevelCheck;
	/**
	 * Index into MainController.Juego().Niveles of the level last clicked, kept so the game can
	 * still start after the ad closes.
	 */
	private int nivel;
	/**
	 * Computed in the constructor from the API level; it decides how level buttons are coloured
	 * and whether the two option buttons get the border colour.
	 */
	private boolean honeycomb;
	private String PublisherId = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd interstitial;
	/**
	 * Set only by the ad callbacks; while it is false, a level click starts the game at once.
	 */
	private boolean AdLoaded;
	private LocalyticsSession localyticsSession;

	public Main() {
		honeycomb = false;
		AdLoaded = false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			honeycomb = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MainController.Sound.PlaySound(SoundHelper.Sounds.Intro);
		// The volume keys then adjust the music stream that SoundHelper plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		localyticsSession = new LocalyticsSession(this.getApplicationContext());
		localyticsSession.open();
		// Paired with onPause, which closes and uploads the session, and onResume, which opens it
		// again.
		localyticsSession.upload();
		Cargar();
		if (!LevelCheck)
			CheckLevel();
		Button btnMusic = (Button) findViewById(R.id.btnMusic);
		Button btnLang = (Button) findViewById(R.id.btnLang);
		btnMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchMusic();
				RefreshIdioma();
			}
		});
		// The ad is requested only once per activity instance, and the listener is this activity:
		// its callbacks set AdLoaded and start the game on dismissal.
		if (interstitial == null) {
			AdLoaded = false;
			interstitial = new InterstitialAd(this, PublisherId);
			AdRequest adRequest = new AdRequest();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(this);
		}
		btnLang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchIdioma();
				RefreshIdioma();
			}
		});
		if (honeycomb) {
			btnMusic.setTextColor(ColorHelper.GetBorderColor());
			btnLang.setTextColor(ColorHelper.GetBorderColor());
		}
		new Thread(new Runnable() {
			public void run() {
				VersionChecker vc = new VersionChecker();
				boolean res = vc.CheckLastVersion();
				// false means a different version was found, and the dialog has to be built on the
				// UI thread.
				if (!res) {
					runOnUiThread(new Runnable() {
						public void run() {
							AvisarNuevaVersion();
						}
					});
				}
			}
		}).start();
	}

	private void AvisarNuevaVersion() {
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage(MainController.GetLanguage().GetText(
				LanguageHelper.Keys.NUEVA_VERSION));
		ad.setTitle(MainController.GetLanguage().GetText(
				LanguageHelper.Keys.AVISO));
		ad.setButton(
				MainController.GetLanguage().GetText(LanguageHelper.Keys.SI),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						AbrirStore();
						dialog.dismiss();
					}

					// Tries the store app first; when no activity handles the market scheme, it
					// opens the store's web page for the same package.
					private void AbrirStore() {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id="
											+ MainController.AppPackage)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ MainController.AppPackage)));
						}

					}
				});

		ad.setButton2(
				MainController.GetLanguage().GetText(LanguageHelper.Keys.CANCELAR),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		MainController.Sound.PlaySound(SoundHelper.Sounds.Alerta);
		ad.show();
	}

	@Override
	public void onPause() {
		MainController.Sound.PlaySound(SoundHelper.Sounds.Cancelar);
		localyticsSession.close();
		localyticsSession.upload();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		localyticsSession.open();
	}

	private void CheckLevel() {
		final Main main = this;
		new Thread(new Runnable() {
			public void run() {
				LevelsUpdater lu = new LevelsUpdater();
				boolean res = lu.CheckLevels(main);
				// Set whether or not the check succeeded, so a later onCreate skips it; only a
				// true result reloads the levels and reports.
				LevelCheck = true;
				if (res) {
					runOnUiThread(new Runnable() {
						public void run() {
							CheckLevelCompleted();
						}
					});
				}
			}
		}).start();
	}

	private void CheckLevelCompleted() {
		// Counts levels before the reload; for example, 20 before and 25 after gives sub 5, which
		// fills the NEW_LEVELS format.
		int act = MainController.Juego().Niveles.size();
		try {
			MainController.Cargar(getAssets(), this);
			int nw = MainController.Juego().Niveles.size();
			int sub = nw - act;
			String text = String.format(MainController.GetLanguage().GetText(
					LanguageHelper.Keys.NEW_LEVELS), sub);
			Alertar(text, MainController.GetLanguage().GetText(
					LanguageHelper.Keys.AVISO));
			// Rebuilds the labels and buttons from the reloaded game.
			Cargar();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void RefreshIdioma() {
		TextView txtObjetivo = (TextView) findViewById(R.id.txtObjetivo);
		String text = MainController.GetLanguage().GetText(
				LanguageHelper.Keys.ELEGIR_NIVEL);
		txtObjetivo.setText(text);
		Button btnMusic = (Button) findViewById(R.id.btnMusic);
		Button btnLang = (Button) findViewById(R.id.btnLang);
		if (MainController.MusicOff)
			btnMusic.setText(MainController.GetLanguage().GetText(
					LanguageHelper.Keys.MUSICA_OFF));
		else
			btnMusic.setText(MainController.GetLanguage().GetText(
					LanguageHelper.Keys.MUSICA_ON));
		btnLang.setText(MainController.GetLanguage().GetText(
				LanguageHelper.Keys.IDIOMA));
	}

	private void SwitchIdioma() {
		MainController.Sound.PlaySound(SoundHelper.Sounds.Aceptar);
		RefreshIdioma();
		// Steps to the next language value, and stepping past English's value wraps back to 0. The
		// new value indexes Languages.values() and is saved as a string, which LoadLanguages reads
		// back.
		LanguageHelper.Languages lang = MainController.GetLanguage().CurrentLang;
		int l = lang.getValue();
		l++;
		if (l > LanguageHelper.Languages.English.getValue())
			l = 0;
		MainController.GetLanguage().CurrentLang = LanguageHelper.Languages.values()[l];
		MainController.GetSettings().setIdioma(String.valueOf(l), this);
		// Cargar redraws the texts in the new language; the RefreshIdioma above still used the old
		// one.
		Cargar();
	}

	private void SwitchMusic() {
		MainController.MusicOff = !MainController.MusicOff;
		// Turning music on restarts the intro. Turning it off plays no Cancelar, since MusicOff is
		// already true, but PlaySound still stops the intro first.
		if (!MainController.MusicOff)
			MainController.Sound.PlaySound(SoundHelper.Sounds.Intro);
		else
			MainController.Sound.PlaySound(SoundHelper.Sounds.Cancelar);
	}

	private void Cargar() {
		RefreshIdioma();
		CargarNiveles();
	}

	private void CargarNiveles() {
		LinearLayout pnlLevels = (LinearLayout) findViewById(R.id.pnlLevels);
		// Cleared first so that a reload after new levels or a language change does not add
		// duplicate buttons.
		pnlLevels.removeAllViews();
		for (NivelJuego n : MainController.Juego().Niveles) {
			pnlLevels.addView(CrearBoton(n));
		}
	}

	private View CrearBoton(NivelJuego n) {
		Button res = new Button(this);
		// The tag carries the level so ProcesarClic can recover it from the clicked view.
		res.setTag(n);
		res.setText(n.asString());
		res.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProcesarClic(v);
			}
		});
		res.setTextSize(14);
		res.setTextColor(ColorHelper.GetBorderColor());
		res.setWidth(LayoutParams.MATCH_PARENT);
		res.setHeight(LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 5, 10, 5);
		res.setLayoutParams(params);
		int color = ColorHelper.GetLevelColor(ColorHelper.Colores.NORMAL);
		// Completed takes precedence over locked; a level that is neither keeps the normal colour.
		if (n.Completo())
			color = ColorHelper.GetLevelColor(ColorHelper.Colores.GREEN);
		else if (n.Bloqueado())
			color = ColorHelper.GetLevelColor(ColorHelper.Colores.RED);
		// From Honeycomb on, the value is set as the background resource; older versions tint the
		// default background by multiplying with it.
		if (honeycomb) {
			res.setBackgroundResource(color);
		} else { // before Honeycomb
			res.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
		return res;
	}

	private void ProcesarClic(View v) {
		NivelJuego nivel = (NivelJuego) v.getTag();
		if (nivel.Bloqueado())
			Alertar(MainController.GetLanguage().GetText(LanguageHelper.Keys.COMPLETAR_ANTERIOR), MainController.GetLanguage().GetText(LanguageHelper.Keys.AVISO));
		else {
			// indexOf gives the position of the first equal entry, which Nivel receives later.
			this.nivel = MainController.Juego().Niveles.indexOf(nivel);
			if (AdLoaded) {
				// The game then starts from onDismissScreen once the ad is closed.
				interstitial.show();
			} else {
				IniciarJuego();
			}
		}
	}

	private void IniciarJuego() {
		MainController.Sound.PlaySound(SoundHelper.Sounds.Aceptar);
		// Nivel reads the chosen index from this static field, and finishing first keeps this
		// screen from staying behind the game.
		Nivel.nivel = nivel;
		finish();
		Intent intent = new Intent(this, Nivel.class);
		startActivity(intent);
	}

	private void Alertar(String mensaje, String titulo) {
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage(mensaje);
		ad.setTitle(titulo);
		ad.setButton(MainController.GetLanguage().GetText(LanguageHelper.Keys.ACEPTAR),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		MainController.Sound.PlaySound(SoundHelper.Sounds.Alerta);
		ad.show();
	}

	@Override
	public void onBackPressed() {
		MainController.Sound.StopIntro();
		Salir();
	}

	private void Salir() {
		MainController.Sound.PlaySound(SoundHelper.Sounds.Cancelar);
		finish();
		// Ending the process also resets static state such as LevelCheck and the fields of
		// MainController.
		System.exit(0);
	}

	@Override
	public void onDismissScreen(Ad ad) {
		IniciarJuego();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode err) {
		AdLoaded = false;
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Only this activity's own interstitial counts as loaded.
		if (ad == interstitial)
			AdLoaded = true;
		else
			AdLoaded = false;
	}
}
