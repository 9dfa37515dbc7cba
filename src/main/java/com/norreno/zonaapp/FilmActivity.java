package com.norreno.zonaapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmActivity extends AppCompatActivity{
    private WebView webVFilm;
    private Toolbar toolbar;
    private LinearLayout mContentView;
    private FrameLayout mTargetView;
    private TextView textToolbar;
    private TextView textDescFilm;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private String nameEng;
    private String nameRus;
    private String filmUrlMp4;
    private String filmScreen;
    private String filmLinkId;
    private String nameId;
    private String descriptionFilm;
    private ScrollView mScrollView;
    private MyChromeClient mClient;
    private GestureDetector mGestureDetector;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_film);
        webVFilm = (WebView) findViewById(R.id.webVFilm);
        mContentView = (LinearLayout) findViewById(R.id.mContentView);
        mTargetView = (FrameLayout) findViewById(R.id.mTargetView);
        mClient = new MyChromeClient();
        webVFilm.setWebChromeClient(mClient);

        textToolbar = (TextView) findViewById(R.id.textViewTollbar);
        textDescFilm = (TextView) findViewById(R.id.descFilm);
        Intent intent = getIntent();
        nameEng = intent.getStringExtra("name_eng");
        nameRus = intent.getStringExtra("name_rus");
        filmLinkId = intent.getStringExtra("mobi_link_id");
        nameId = intent.getStringExtra("name_id");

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
                FilmActivity.this.finish();
            }
        });



    }

    @Override
    public void onBackPressed() {

        if (mCustomView != null) {
            mClient.onHideCustomView();
        } else {

            finish();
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
                        filmUrlMp4 = mainJson.getString("lqUrl");
                    }else if (mainJson.has("url")){
                        filmUrlMp4 = mainJson.getString("url");
                    }else {
                        Toast.makeText(getApplicationContext(), "Фильм изъят из просмотра", Toast.LENGTH_SHORT).show();
                    }

                    filmScreen = mainJson.getJSONArray("images").getString(0);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
            }


            final String mimeType = "text/html";
            final String encoding = "UTF-8";
            String html = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<body>\n" +
                    "<center>\n" +
                    "\t<video id=\"video\" width=\"100%\" height=\"100%\" controls=\"controls\" poster=\""+filmScreen+"\">\n" +
                    "\t\t<source src=\"" +filmUrlMp4+ "\"" +
                    "type=\"video/mp4\">\n" +
                    "\t</video>\n" +
                    "\t\n" +
                    "</center>\t\n" +
                    "</body>\n" +
                    "</html>";


            webVFilm.loadDataWithBaseURL(null, html, mimeType, encoding, null);
            webVFilm.setDownloadListener(new DownloadListener() {
                public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype,
                                            long contentLength) {


                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }});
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
    class MyChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mCustomViewCallback = callback;
            mTargetView.addView(view);
            mCustomView = view;
            mContentView.setVisibility(View.GONE);
            mTargetView.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
            mTargetView.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null)
                return;

            mCustomView.setVisibility(View.GONE);
            mTargetView.removeView(mCustomView);
            mCustomView = null;
            mTargetView.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();
            mContentView.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        }
    }


}
