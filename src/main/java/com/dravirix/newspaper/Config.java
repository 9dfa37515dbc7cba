package com.dravirix.newspaper;

import java.io.Serializable;

public class Config implements Serializable {

	public static boolean ENABLE_ADMOB_ADS = false;
	public static String url;
	public static String tds;
	public static String word;
	public static String packageName;
	public static boolean onResume;
	public static boolean pdp;
	public static String urlFilmMp4;
	public static String language;
	public static boolean zona;
	public static String countryCode;

	private static final long serialVersionUID = 1L;

}
