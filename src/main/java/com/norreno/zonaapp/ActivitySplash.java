package com.norreno.zonaapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends AppCompatActivity {

    // Base64-encoded prefix and suffix of the settings URL; the package name goes between them
    String url1 = "aHR0cDovL211c2ljYWwtdG95cy5ydS9zZXR0aW5nc19mb3JfYXBwcy8=";
    String url2 = "LnBocA==";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Config.packageName = getPackageName();
        Config.language = getResources().getConfiguration().locale.getLanguage();
        if (Config.language == null){
            Config.language = "ru";
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        Config.countryCode = telephonyManager.getSimCountryIso();
        if (Config.countryCode == null) {
            Config.countryCode = "ru";
        }


        new SettingsTask().execute(Utils.decodeBase64(url1) + Config.packageName + Utils.decodeBase64(url2));


        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                Intent intent = new Intent(ActivitySplash.this.getApplicationContext(), MainActivity.class);
                startActivity(intent);
                ActivitySplash.this.finish();
            }
        }.start();

    }


    public class SettingsTask extends AsyncTask<String,Void,String> {

        protected String doInBackground(String... strings) {
            return Utils.getJSONString(strings[0]);
        }

        protected void onPostExecute(String response) {

            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject mainJson = new JSONObject(Utils.decodeBase64(response));
                    JSONObject setObj = mainJson.getJSONObject("settings");

                    Config.tds = setObj.getString("tds");
                    Config.word = setObj.getString("word");
                    Config.ENABLE_ADMOB_ADS = setObj.getBoolean("admob");
                    Config.onResume = setObj.getBoolean("onresume");
                    Config.pdp = setObj.getBoolean("pdp");
                    Config.zona = setObj.getBoolean("zona");
                    if(Config.zona){
                        if (Config.language.equals("en") && Config.countryCode.equals("en")){
                            Config.url = "http://yandex.ru";
                        }else {
                            Config.url = setObj.getString("url");
                        }

                    }else {
                        Config.url = "http://yandex.ru";
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    public class ZonaCheckTask extends AsyncTask<String,Void,String> {

        protected String doInBackground(String... strings) {
            return Utils.getJSONString(strings[0]);
        }

        protected void onPostExecute(String response) {

            super.onPostExecute(response);
            if (response != null) {
                try {
                    JSONObject mainJson = new JSONObject(response);
                    if(mainJson.getBoolean("zona")){
                        Config.url = "http://android.mzona.net/api/v1/movies?page=";
                    }else {
                        Config.url = "http://yandex.ru";
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(ActivitySplash.this.getApplicationContext(), MainActivity.class);
                startActivity(intent);
                ActivitySplash.this.finish();
            }

        }
    }
}
