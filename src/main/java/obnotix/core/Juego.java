/*
 * Builds the level list. Bundled levels are read from the niveles.txt asset and checked at
 * construction, and downloaded packages can be appended later from the app's files directory.
 * Saved records then mark levels completed. Every reader feeds one line parser that skips
 * unparsable lines and any level number already present, so the first occurrence wins.
 */
package obnotix.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Vector;

import obnotix.number.MainController;

public class Juego
{
	/**
	 * Kept in load order; a level's index position decides unlocking in NivelJuego.Bloqueado.
	 */
	public Vector<NivelJuego> Niveles;
	public static final int Fondos = 15;
	
	public Juego(AssetManager assets) throws Exception
	{
		// Validar runs over what CargarNiveles loaded, and a bad level aborts construction; levels
		// added later by CargarNivelesBajados do not pass through this check.
		CargarNiveles(assets);
		Validar();
	}

	
	private void CargarNiveles(AssetManager assets)
	{
		if (Niveles == null)
			Niveles = new Vector<NivelJuego>();
		try
		{
			InputStream is = assets.open("niveles.txt");
			BufferedReader r = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset()));
			
			CargarNiveles( r);						
			r.close();
		}
		catch (IOException e1)
		{
			// A missing or unreadable asset is only logged, leaving the list empty or partly
			// filled.
			e1.printStackTrace();
		}
	}
	
	private void CargarNiveles(BufferedReader r){
		try
		{
			while (true)
			{
				String line = r.readLine();
				if (line == null)
				{
					break;
				}
				NivelJuego lvl = NivelJuego.Parse(line);
				// Duplicate numbers are dropped, e.g. a downloaded line for level 101 is ignored
				// when 101 already came from the asset.
				if (lvl != null && GetNivel(lvl.Nivel) == null)
				{
					Niveles.add(lvl);
				}				
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void CargarNivelesBajados(Context ctx){
		File f = ctx.getFilesDir();
		try
		{
		for (String n : f.list())
		{
			// Only files whose name contains the prefix that LevelsUpdater.SaveLevel writes are
			// read.
			if (n.contains(LevelsUpdater.PACKAGE))
			{				
				FileInputStream fi = ctx.openFileInput(n);
				BufferedReader r = new BufferedReader(new InputStreamReader(fi, Charset.defaultCharset()));
				CargarNiveles( r);				
				r.close();
			}
		}		
		}
		catch(IOException ex){
			ex.printStackTrace();
		}
	}

	private void Validar() throws Exception
	{
		for (NivelJuego lvl : Niveles)
		{
			if (!lvl.Validar())
			{
				// The message reports the list index, not the level number.
				throw new Exception("NIVEL MAL ARMADO: " + Niveles.indexOf(lvl));
			}
		}
	}

	public int NivelesCompletos()
	{
		int res = 0;
		for (NivelJuego n : Niveles)
		{
			if (n.Completo())
			{				
				res += 1;
			}
		}
		return res;
	}

	public void CargarRecord(Context ctx)
	{
		String record = MainController.GetSettings().getRecord(ctx);
		System.out.println("RECORD: " + record);
		// Entries look like "101,3,12.5", which sets level 101 to 3 stars and 12.5 seconds;
		// malformed entries and unknown levels are skipped silently.
		String[] parts = record.split(";");
		for (String part : parts)
		{
			if (part != null && !part.equals(""))
			{
				try
				{
					String[] parts2 = part.split(",");
					int nivel = Integer.parseInt(parts2[0]);
					int stars = Integer.parseInt(parts2[1]);
					double seconds = Double.parseDouble(parts2[2]);
					NivelJuego lvl = GetNivel(nivel);
					if (lvl != null)
					{
						lvl.Stars = stars;
						lvl.TimeElapsed = seconds;
						lvl.SetCompleto(true);
					}
				}
				catch (Exception ex)
				{
				}
			}
		}
	}


	/**
	 * Linear search; returns null when no level has that number.
	 */
	private NivelJuego GetNivel(int nivel)
	{
		NivelJuego lvl = null;
		for (NivelJuego j : Niveles)
		{
			if (j.Nivel == nivel)
			{
				lvl = j;
				break;
			}
		}
		return lvl;
	}
}
