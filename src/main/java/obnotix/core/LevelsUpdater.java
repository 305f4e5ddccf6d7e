/*
 * Downloads a level package and stores it as a private file, once per package name. The response's
 * first line carries the name after "=", and the remaining lines are level lines.
 * Juego.CargarNivelesBajados reads the saved files later.
 */
package obnotix.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import obnotix.number.MainController;

public class LevelsUpdater
{
	private static final String BASE_URL = "http://levels.example/%s/%s.txt?rand=%s";
	public static final String PACKAGE = "package";
	public static final String FILE_FORMAT = PACKAGE + "%s.txt";
	private static final String PLATFORM = "android";

	/**
	 * Returns true only when a new package was saved; network errors, empty responses and already
	 * stored packages give false.
	 */
	public boolean CheckLevels(Context ctx){
		boolean res = false;
		WebClient wc = new WebClient();
		try{
		Date d = new Date();
		long rand = d.getTime();
		// The current time is added as a query value so that each request URL differs.
		String url = String.format(BASE_URL, PLATFORM, MainController.AppName.toLowerCase(), String.valueOf(rand));
		String text = wc.DownloadString(url);
		
		if(text != null && !text.equals("")){
			String[] lines = text.split("\\n");
			String[] parts = lines[0].split("=");
			String name = parts[1];
			StringBuilder sbLevel = new StringBuilder();
			// e.g. a first line ending in "=7" maps to the file package7.txt.
			if(!CheckExistingPackage(name, ctx)){
				for(int x = 1; x<lines.length; x++){
					String line = lines[x];
					sbLevel.append(line + "\n");
				}
				SaveLevel(name, sbLevel.toString(), ctx);
				return true;
			}
			res = false;
		}
		}catch(Exception ex){
		}		
		return res;
	}
	
	private void SaveLevel(String name, String data, Context ctx){
		// Uses the same FILE_FORMAT as CheckExistingPackage, so both agree on file names.
		String file = String.format(FILE_FORMAT, name);
		FileOutputStream outputStream = null;
		try{
		      outputStream = ctx.openFileOutput(file, Context.MODE_PRIVATE);
		      outputStream.write(data.getBytes());
		      outputStream.close();
		    } catch (Exception e) {
		      e.printStackTrace();
		      try{ if(outputStream != null) outputStream.close(); }catch(Exception e2){}
		    }
	}
	
	private boolean CheckExistingPackage(String name, Context ctx){
		boolean exists = false;
		String file = String.format(FILE_FORMAT, name);
		File f = ctx.getFilesDir();
		for (String n : f.list())
		{
			// Compared case-insensitively.
			if(n.toLowerCase().equals(file.toLowerCase()))
				exists = true;
		}
		return exists;
	}	
}
