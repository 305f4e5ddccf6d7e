/*
 * Maps a level state (normal, green, red) to what the caller paints with. Before Honeycomb the
 * value is a parsed color int; on Honeycomb and later it is a drawable resource id, so the caller
 * must apply the same SDK check to know which kind it received.
 */
package obnotix.core;

import android.graphics.Color;

import obnotix.number.R;

public class ColorHelper
{

	public enum Colores
	{
		NORMAL, GREEN, RED
	}

	/**
	 * Returns the color or drawable for a level button; a null argument matches none of the checks
	 * and keeps the NORMAL default.
	 */
	public static int GetLevelColor(Colores color)
	{
		boolean isNew = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;	
		int res;
		if (!isNew)
		{
			res = Color.parseColor("#233A49");
			if (color == Colores.NORMAL)
			{
				res = Color.parseColor("#233A49");
			}
			if (color == Colores.GREEN)
			{
				res = Color.parseColor("#4BCD63");
			}
			if (color == Colores.RED)
			{
				res = Color.parseColor("#C63B34");

			}
		}
		else
		{
			res = R.drawable.btn_blue;
			if (color == Colores.NORMAL)
			{
				res = R.drawable.btn_blue;
			}
			if (color == Colores.GREEN)
			{
				res = R.drawable.btn_green;
			}
			if (color == Colores.RED)
			{
				res = R.drawable.btn_red;

			}
		}
		return res;
	}

	/**
	 * Same scheme as GetLevelColor, but with a separate palette and a separate drawable set for
	 * number tiles.
	 */
	public static int GetNumberColor(Colores color)
	{
		boolean isNew = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;		
		int res;
		if (!isNew)
		{
			res = Color.parseColor("#1E53ED");
			if (color == Colores.NORMAL)
			{
				res = Color.parseColor("#1E53ED");
			}
			if (color == Colores.GREEN)
			{
				res = Color.parseColor("#4BCD63");
			}
			if (color == Colores.RED)
			{
				res = Color.parseColor("#C63B34");

			}
		}
		else
		{
			res = R.drawable.b_blue;
			if (color == Colores.NORMAL)
			{
				res = R.drawable.b_blue;
			}
			if (color == Colores.GREEN)
			{
				res = R.drawable.b_green;
			}
			if (color == Colores.RED)
			{
				res = R.drawable.b_red;

			}
		}
		return res;
	}

	/**
	 * The border uses one fixed color whatever the SDK version.
	 */
	public static int GetBorderColor()
	{
		return Color.parseColor("#FFF9F9F9");
	}		
}
