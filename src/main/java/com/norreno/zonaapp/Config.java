package com.norreno.zonaapp;

import java.io.Serializable;

public class Config  implements Serializable {

    private static final long serialVersionUID = 1L;

    public static boolean ENABLE_ADMOB_ADS = false;
    public static String packageName;
    public static String tds;
    public static String url;
    public static String word;
    public static boolean onResume;
    public static boolean pdp;
    public static boolean zona;
    public static String language;
    public static String countryCode;
    public static String urlFilmMp4;

}
