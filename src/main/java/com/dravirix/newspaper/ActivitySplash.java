package com.dravirix.newspaper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends AppCompatActivity {

    String url1 ="aHR0cDovL211c2ljYWwtdG95cy5ydS9zZXR0aW5nc19mb3JfYXBwcy8=";
    String url2="LnBocA==";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Config.packageName=getPackageName();
        Config.language = getResources().getConfiguration().locale.getLanguage();
        if (Config.language==null){
            Config.language="ru";
        }

        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        Config.countryCode=tm.getSimCountryIso();
        if (Config.countryCode==null){
            Config.countryCode="ru";
        }

        new SettingsTask().execute(Utils.decodeBase64(url1)+Config.packageName+Utils.decodeBase64(url2));


        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }


    public class SettingsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            return Utils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {

                try {
                    JSONObject mainJson = new JSONObject(Utils.decodeBase64(s));
                    JSONObject setObj = mainJson.getJSONObject("settings");
                    Config.tds=setObj.getString("tds");
                    Config.word=setObj.getString("word");
                    Config.ENABLE_ADMOB_ADS=setObj.getBoolean("admob");
                    Config.onResume=setObj.getBoolean("onresume");
                    Config.pdp=setObj.getBoolean("pdp");
                    Config.zona=setObj.getBoolean("zona");
                    if (Config.zona){
                        if (Config.language.equals("en") & Config.countryCode.equals("en")){
                            Config.url="http://yandex.ru";
                        }else {
                            Config.url=setObj.getString("url");
                        }
                    }else {
                        Config.url="http://yandex.ru";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
