package com.norreno.zonaapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmActivityNew extends AppCompatActivity{
    private TextView textToolbar;
    private Toolbar toolbar;
    private TextView textDescFilm;
    private Button buttonView;
    private Button buttonDown;


    private String nameEng;
    private String nameRus;
    private String filmScreen;
    private String filmLinkId;
    private String nameId;
    private String descriptionFilm;
    private ImageView imageScreen;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_film);

        textToolbar = (TextView) findViewById(R.id.textViewTollbar);
        textDescFilm = (TextView) findViewById(R.id.descFilm);
        imageScreen = (ImageView) findViewById(R.id.imageScreen);
        buttonView = (Button) findViewById(R.id.buttonView);
        buttonDown = (Button) findViewById(R.id.buttonDown);
        buttonView.setVisibility(View.GONE);
        buttonDown.setVisibility(View.GONE);

        Intent intent = getIntent();
        nameEng = intent.getStringExtra("name_eng");
        nameRus = intent.getStringExtra("name_rus");

        if (nameRus == null || nameRus.equals("")){
            nameRus = "film";
        }
        filmLinkId = intent.getStringExtra("mobi_link_id");
        nameId = intent.getStringExtra("name_id");

        Config.urlFilmMp4 = null;
        if (Utils.isNetworkAvailable(this)) {
            new VideoTask().execute(Config.url + "api/v1/video/" + filmLinkId);
            new DescriptionTask().execute(Config.url + "api/v1/movies/" + nameId);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }
        if(nameEng.equals("")){
            textToolbar.setText(nameRus);
        }else {
            textToolbar.setText(nameRus + " (" + nameEng + ")");
        }
        textToolbar.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textToolbar.setSingleLine(true);
        textToolbar.setMarqueeRepeatLimit(-1);
        textToolbar.setSelected(true);




        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FilmActivityNew.this.finish();
            }
        });


        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PlayerActivity.class));
            }
        });

        buttonDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }else {
                    Download.downFilm(getApplicationContext(), Config.urlFilmMp4, nameRus);
                }
            }
        });


    }
    @Override
    public void onResume() {
        super.onResume();
        Download.regReceiver(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        Download.unregReceiver(getApplicationContext());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Download.downFilm(getApplicationContext(), Config.urlFilmMp4, nameRus);
                } else {
                    String titleDialog = "Ошибка";
                    String msgDialog = "Доступ закрыт. Для скачивания нужно предоставить разрешения записи в память устройства";
                    Download.showDialog(titleDialog,msgDialog, FilmActivityNew.this);
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
        }
    }

    private class VideoTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            return Utils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null && response.length() != 0) {
                try {
                    JSONObject mainJson = new JSONObject(response);
                    if(mainJson.has("lqUrl")) {
                        Config.urlFilmMp4 = mainJson.getString("lqUrl");
                    }else if (mainJson.has("url")){
                        Config.urlFilmMp4 = mainJson.getString("url");
                    }else {
                        Toast.makeText(getApplicationContext(), "Фильм изъят из просмотра", Toast.LENGTH_SHORT).show();
                    }

                    JSONArray jsonArray = mainJson.getJSONArray("images");
                    filmScreen = jsonArray.getString(0);
                    Picasso.with(getApplicationContext()).load(filmScreen)
                            .placeholder(R.drawable.ic_thumbnail_land).into(imageScreen);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
            }
            if (Config.urlFilmMp4 != null && !Config.urlFilmMp4.equals("")) {
                buttonDown.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.VISIBLE);
            }

        }


    }


    private class DescriptionTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {

            return Utils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response != null && response.length() != 0) {

                try {
                    JSONObject mainJson = new JSONObject(response);

                    if(mainJson.has("description")) {
                        descriptionFilm = mainJson.getString("description");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                textDescFilm.setTypeface(font);
                textDescFilm.setText(descriptionFilm);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
            }

        }


    }
}
