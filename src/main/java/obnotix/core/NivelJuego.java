/*
 * Represents one puzzle level: a square grid of numbers, a target, an operation and the player's
 * best stars and time. Parse builds it from a pipe-separated line. Completar scores a finished
 * attempt and writes improvements into the record string in settings, which Juego.CargarRecord
 * reads back. Display helpers build the list label from the level number, the record and the lock
 * state.
 */
package obnotix.core;

import android.content.Context;

import java.util.Date;
import java.util.Random;

import obnotix.number.MainController;

public class NivelJuego
{	
	private final int MAX_STARS = 3;
	
	/**
	 * Square; filled by Parse.
	 */
	public int[][] Grilla;
	public int Objetivo;
	public int MaxSelected;
	/**
	 * Stays -1 until parsed; the valid codes come from Operaciones.
	 */
	public int Operacion = -1;
	public int Nivel;
	/**
	 * Set by Parse to the number of grid items; that many moves earns full stars.
	 */
	public int BestScore;
	public int Stars;
	/**
	 * Starts at MAX_VALUE so that any first time is smaller.
	 */
	public double TimeElapsed = Double.MAX_VALUE;
	private boolean completo = false;
	
	public boolean Completo(){
		return completo;
	}
	
	/**
	 * Sumar gives b + a. Restar gives a - b, but returns b when a is 0: a=9, b=5 gives 4, and a=0,
	 * b=5 gives 5. Any other operation gives -1.
	 */
	public int ObtenerResultado(int a, int  b){
		int res = b;
		if(Operacion == Operaciones.Sumar){
			res += a;
		}
		else if(Operacion == Operaciones.Restar){
			if(a !=0){res = a - b;}			
		}
		else{
			res = -1;
		}
		return res;
	}
	
	/**
	 * Stars are 3 minus the moves beyond BestScore, floored at 1: with BestScore 9, 9 moves give
	 * 3, 10 give 2, and 12 give 1. A result is stored only on first completion, for more stars, or
	 * for equal stars in less time.
	 */
	public void Completar(int movimientos, double time, Context ctx){
		int resta = movimientos - BestScore;
		int stars = MAX_STARS - resta;
		if(stars <= 0){stars=1;}
		if(!completo || (completo && (stars > Stars || (stars == Stars && time<TimeElapsed)))){
			Stars = stars;
			completo = true;			
			TimeElapsed = time;			
			GuardarRecord(ctx);
		}
	}
	
	private void GuardarRecord(Context ctx){
		final String settings = MainController.GetSettings().getRecord(ctx);
		// The leading ";" lets the first entry match too, and the trailing "," keeps level 1 from
		// matching level 10.
		if((";" + settings).contains(";" + Nivel + ",")){
			StringBuilder tmpStr = new StringBuilder();
			final String[] parts = settings.split(";");
			for(String part : parts){
				if(part.startsWith(Nivel + ",")){
					tmpStr.append(GetRecordString() + ";");
				}
				else{
					tmpStr.append(part + ";");
				}				
			}
			MainController.GetSettings().setRecord(tmpStr.toString(), ctx);
		}
		else{
			// No separator is added here because GetRecordString already ends with ";".
			MainController.GetSettings().setRecord(settings + this.GetRecordString(), ctx);
		}
	}
	     
	private String GetRecordString(){
		return String.format("%s,%s,%s;", String.valueOf(Nivel), String.valueOf(Stars), String.valueOf(TimeElapsed));
	}

	/**
	 * Only addition levels are checked: the grid sum must be a multiple of Objetivo, so a sum of
	 * 60 with target 10 passes and 65 fails.
	 */
	public boolean Validar(){
		boolean res = true;
		if(this.Operacion == Operaciones.Sumar){
			int sum = 0;
			int rows = this.Grilla.length;
			int cols = this.Grilla[0].length;

			for(int x=0; x<rows;x++){
				for(int y=0; y<cols;y++){
					int val = this.Grilla[x][y];
					sum+=val;
				}
			}		
			if(!(ValidarNumero(sum))){
				res = false;
			}	
		}
		return res;
	}
	
	private boolean ValidarNumero(int sum){
		boolean res = true;
		if(Operacion == Operaciones.Sumar)
		{
			if(sum % this.Objetivo != 0){
				res = false;
			}
		}
		return res;
	}
	
	/**
	 * For addition, true when the integer average sum/cant equals the target; other operations
	 * always pass.
	 */
	public boolean ValidarNumeroRestante(int sum, int cant){
		boolean res = true;
		if(Operacion == Operaciones.Sumar)
		{
			int prom = sum / cant;
			if(prom == this.Objetivo){
				res = true;
			}
			else{
				res = false;
			}
		}
		return res;
	}
	
	/**
	 * Expects "nivel|objetivo|operacion|maxSelected|item,item,...". A level number with one
	 * leading extra character still parses; any other failure returns null. The grid side is
	 * floor(sqrt(count)), so 16 items give 4x4 and 10 items give 3x3.
	 */
	public static NivelJuego Parse(String line){
		NivelJuego res = new NivelJuego();
		String[] parts = line.split("\\|");
		try{
			res.Nivel = Integer.valueOf(parts[0]);
		}
		catch(Exception ex){
			try{
				res.Nivel = Integer.valueOf(parts[0].substring(1, parts[0].length()));
			}
			catch(Exception ex2){
				return null;
			}
		}
		try{
			res.Objetivo = Integer.valueOf(parts[1]);
			res.Operacion = Integer.valueOf(parts[2]);
			res.MaxSelected = Integer.valueOf(parts[3]);
			String[] items = parts[4].split(",");
			int rows = (int)Math.sqrt(items.length);
			res.Grilla = new int[rows][rows];
			for(int x=0; x<rows;x++){
				for(int y=0; y<rows;y++){
					// Each draw takes an unused position, so the grid gets the items in shuffled
					// order.
					res.Grilla[x][y] = ObtenerRandom(items);
				}
			}						
			res.BestScore = items.length;
		}
		catch(Exception ex){
			return null;
		}
		return res;
	}
	
	private static Random random;
	
	/**
	 * Picks a random position, retries when it is already marked "-1", and marks it after use;
	 * this changes the caller's array.
	 */
	private static int ObtenerRandom(String[] items)
	{
		// Seeded once from the clock and shared by all levels.
		if(random == null){
			random = new Random();
			Date d = new Date();
			random.setSeed(d.getTime());
		}
		int pos = random.nextInt(items.length);
		int val = Integer.valueOf(items[pos]);
		if(val == -1){
			val = ObtenerRandom(items);
		}
		else{
			items[pos] = "-1";
		}
		return val;
	}

	public String asString(){
		String res = ShortName();
		if(this.Completo()){
			res += GetStars();
			if(this.TimeElapsed != -1){
				res += " " + this.GetSeconds() + " " + MainController.GetLanguage().GetText(LanguageHelper.Keys.SEGUNDOS);
			}
		}
		else if(this.Bloqueado()){
			res += "    " + MainController.GetLanguage().GetText(LanguageHelper.Keys.BLOQUEADO);
		}
		else{
			res += "    " + MainController.GetLanguage().GetText(LanguageHelper.Keys.DISPONIBLE);
		}
		return res;
	}
	
	/**
	 * Rounded and zero-padded to three digits, e.g. 7.6 becomes "008".
	 */
	private String GetSeconds(){
		String res= String.valueOf(Math.round(this.TimeElapsed));
		while(res.length()<3){
			res = "0" + res;
		}
		return res;
	}

	/**
	 * e.g. level 203 shows as the NIVEL text followed by "2-03".
	 */
	public String ShortName(){
		String dif = Dificultad();
		String res = MainController.GetLanguage().GetText(LanguageHelper.Keys.NIVEL) + " " + dif + GetNumero();
		return res;
	}
	
	private String Dificultad(){
		int group = this.Nivel/ 100;
		String res = String.valueOf(group) + "-";
		return res;
	}
	
	private String GetNumero(){
		int num = this.Nivel % 100;
		String res = String.valueOf(num);
		while(res.length() < 2){
			res = "0" + res;
		}
		return res;
	}
	
	/**
	 * A level is locked while its list index exceeds the completed count; with 2 completed,
	 * indexes 0 to 2 are open and 3 is locked.
	 */
	public boolean Bloqueado(){		
		int index = MainController.Juego().Niveles.indexOf(this);
		if(MainController.Juego().NivelesCompletos() < index){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Four spaces, then one filled star per earned star and hollow stars up to three.
	 */
	private String GetStars(){
		String res = "    ";
		for(int x=0; x<this.Stars; x++){
			res += "\u2605";
		}
		if(this.Stars < MAX_STARS){
			for(int x=this.Stars; x<MAX_STARS; x++){
				res += "\u2606";
			}
		}
		return res;
	}

	public void SetCompleto(boolean value)
	{
		this.completo = value;
	}
}
