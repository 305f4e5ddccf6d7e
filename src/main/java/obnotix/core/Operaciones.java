/*
 * Numeric operation codes used in level lines, each with localized names; unknown codes yield an
 * empty string.
 */
package obnotix.core;

import obnotix.number.MainController;

public class Operaciones
{
	public static final int Sumar = 0;
	public static final int Restar = 1;
	
	public static String GetNombre(int operacion){
		String res = "";
		switch(operacion){
		case Restar:{
			res = MainController.GetLanguage().GetText(LanguageHelper.Keys.RESTAR);
			break;
		}
		case Sumar:{
			res = MainController.GetLanguage().GetText(LanguageHelper.Keys.SUMAR);
			break;
		}
		}
		
		return res;
	}
	
	/**
	 * Same mapping as GetNombre, but using the operation-description keys.
	 */
	public static String GetNombreOperacion(int operacion){
		String res = "";
		switch(operacion){
		case Restar:{
			res = MainController.GetLanguage().GetText(LanguageHelper.Keys.OPERACION_RESTAR);
			break;
		}
		case Sumar:{
			res = MainController.GetLanguage().GetText(LanguageHelper.Keys.OPERACION_SUMAR);
			break;
		}
		}
		
		return res;
	}
}
