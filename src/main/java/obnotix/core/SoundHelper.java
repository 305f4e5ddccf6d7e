/*
 * Plays the game's audio: short effects through one SoundPool, a looping intro track, and a
 * looping background track picked at random from four. The constructor loads every effect and
 * leaves the intro player stopped. PlaySound routes an enum value to the matching effect or starts
 * the intro, and the Stop methods halt what is playing. Every play path checks the shared static
 * MainController.MusicOff, so that one flag silences effects and music alike, while the stop calls
 * still work.
 */
package obnotix.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Date;
import java.util.Random;

import obnotix.number.MainController;
import obnotix.number.R;

public class SoundHelper {
	/**
	 * Must equal the number of cases in PlayBg: nextInt(4) yields 0 to 3, and a value without a
	 * case leaves bgPlayer as it was.
	 */
	private final int BG = 4;
	/**
	 * Allows up to 11 simultaneous streams on the music stream. The plain int fields hold the
	 * sample ids returned by load, and the ...Stream fields hold the stream id of each sample's
	 * last play.
	 */
	private SoundPool sounds;
	private int Aceptar;
	private int Cancelar;
	private int Logro;
	private int Error;
	private int Alerta;
	private int Completado;
	private int Seleccionar;
	/**
	 * Stays 0 until the sample is first played, and SoundPool.play also returns 0 on failure, so
	 * StopAll skips 0 and stops only real stream ids.
	 */
	private int AceptarStream;
	private int CancelarStream;
	private int LogroStream;
	private int ErrorStream;
	private int CompletadoStream;
	private int AlertaStream;
	private int SeleccionarStream;
	private MediaPlayer introPlayer;
	private MediaPlayer bgPlayer;
	private Random random;

	public SoundHelper(Context ctx) {
		sounds = new SoundPool(11, AudioManager.STREAM_MUSIC, 0);
		introPlayer = MediaPlayer.create(ctx, R.raw.intro);
		introPlayer.setLooping(true);
		// Stopping right after create puts the player in the stopped state, from which each later
		// prepareAsync in PlaySound(Intro) is allowed; StopIntro returns it there again.
		introPlayer.stop();
		Aceptar = sounds.load(ctx, R.raw.aceptar, 1);
		Cancelar = sounds.load(ctx, R.raw.cancelar, 1);
		Logro = sounds.load(ctx, R.raw.logro, 1);
		Error = sounds.load(ctx, R.raw.error, 1);
		Alerta = sounds.load(ctx, R.raw.alerta, 1);
		Completado = sounds.load(ctx, R.raw.completado, 1);
		Seleccionar = sounds.load(ctx, R.raw.seleccionar, 1);

		random = new Random();
		// Seeding with the clock makes the background choice differ between launches.
		random.setSeed(new Date().getTime());
	}

	public void PlayBg(Context ctx) {
		StopBg();
		// The track is drawn even when music is off, so the random sequence advances on every
		// call.
		int rand = random.nextInt(BG);
		if (!MainController.MusicOff) {
			if (bgPlayer != null)
				bgPlayer.release();
			switch (rand) {
			case 0:
				bgPlayer = MediaPlayer.create(ctx, R.raw.bg1);
				break;
			case 1:
				bgPlayer = MediaPlayer.create(ctx, R.raw.bg2);
				break;
			case 2:
				bgPlayer = MediaPlayer.create(ctx, R.raw.bg3);
				break;
			case 3:
				bgPlayer = MediaPlayer.create(ctx, R.raw.bg4);
				break;
			}
			bgPlayer.setLooping(true);
			try {
				bgPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
				// Playback begins from the prepared callback; an IllegalStateException is printed
				// and not rethrown, which leaves that track silent.
				bgPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void StopBg() {
		if (bgPlayer != null && bgPlayer.isPlaying())
			bgPlayer.stop();
	}

	public enum Sounds {
		Aceptar, Cancelar, Seleccionar, Logro, Error, Completado, Alerta, Intro
	}

	public void PlaySound(Sounds sound) {
		PlaySound(sound, false);
	}

	public void PlaySound(Sounds sound, boolean StopBg) {
		// The intro is stopped before every sound, Intro included, which is then prepared again
		// from the stopped state.
		StopIntro();
		if (StopBg)
			StopBg();

		if (!MainController.MusicOff) {
			switch (sound) {
			case Aceptar:
				AceptarStream = sounds.play(Aceptar, 1, 1, 0, 0, 1);
				break;
			case Cancelar:
				CancelarStream = sounds.play(Cancelar, 1, 1, 0, 0, 1);
				break;
			case Seleccionar:
				SeleccionarStream = sounds.play(Seleccionar, 1, 1, 0, 0, 1);
				break;
			case Logro:
				LogroStream = sounds.play(Logro, 1, 1, 0, 0, 1);
				break;
			case Error:
				ErrorStream = sounds.play(Error, 1, 1, 0, 0, 1);
				break;
			case Completado:
				CompletadoStream = sounds.play(Completado, 1, 1, 0, 0, 1);
				break;
			case Alerta:
				AlertaStream = sounds.play(Alerta, 1, 1, 0, 0, 1);
				break;
			case Intro:
				try {
					introPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					// If the intro is already preparing or playing, prepareAsync throws
					// IllegalStateException, which is caught and printed, so the call does
					// nothing.
					introPlayer.prepareAsync();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	public void StopAll() {
		if (AceptarStream > 0)
			sounds.stop(AceptarStream);
		if (CancelarStream > 0)
			sounds.stop(CancelarStream);
		if (LogroStream > 0)
			sounds.stop(LogroStream);
		if (ErrorStream > 0)
			sounds.stop(ErrorStream);
		if (AlertaStream > 0)
			sounds.stop(AlertaStream);
		StopIntro();
		if (CompletadoStream > 0)
			sounds.stop(CompletadoStream);
		if (SeleccionarStream > 0)
			sounds.stop(SeleccionarStream);
	}

	public void StopIntro() {
		if (introPlayer != null && introPlayer.isPlaying())
			introPlayer.stop();
	}
}
