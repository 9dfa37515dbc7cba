package com.dravirix.newspaper;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmActivity extends AppCompatActivity {

    private String filmUrlMp4;
    private String filmScreen;

    private GestureDetector mGestureDetector;
    private WebView webVFilm;
    private ScrollView mScrollView;
    private FrameLayout mTargetView;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private LinearLayout mContentView;
    private MyChromeClient mClient;

    private String nameId;
    private String filmLinkId;
    private String nameRus;
    private String nameEng;
    private String descriptionFilm;

    private Toolbar toolbar;
    private TextView textToolbar, textDescFilm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_film);
        webVFilm = (WebView) findViewById(R.id.webVFilm);
        mContentView = (LinearLayout) findViewById(R.id.mContentView);
        mTargetView = (FrameLayout) findViewById(R.id.mTargetView);
        mClient = new MyChromeClient();
        webVFilm.setWebChromeClient(mClient);

        textToolbar = (TextView)findViewById(R.id.textViewTollbar);

        textDescFilm=(TextView) findViewById(R.id.descFilm);

        Intent intent = getIntent();

        nameEng = intent.getStringExtra("name_eng");
        nameRus = intent.getStringExtra("name_rus");
        filmLinkId = intent.getStringExtra("mobi_link_id");
        nameId = intent.getStringExtra("name_id");

        if (Utils.isNetworkAvailable(FilmActivity.this)){
            new VideoTask().execute(Config.url + "api/v1/video/" + filmLinkId);
            new DescriptionTask().execute(Config.url + "api/v1/movies/" + nameId);
        }else {
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.failed_connect_network),Toast.LENGTH_SHORT).show();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");


        }

        if (nameEng.equals("")){
            textToolbar.setText(nameRus);
        }else{
            textToolbar.setText(nameRus + " (" + nameEng + ")");
        }


        textToolbar.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textToolbar.setSingleLine(true);
        textToolbar.setMarqueeRepeatLimit(-1);
        textToolbar.setSelected(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // Handle the "Back" key if we're in full-screen mode.
    @Override
    public void onBackPressed() {
        if (mCustomView != null)
            mClient.onHideCustomView();
        else{
            finish();
        }
    }

    private class DescriptionTask extends AsyncTask<String, Void, String> {



        @Override
        protected String doInBackground(String... strings) {
            return Utils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null && s.length()!=0) {

                try {
                    JSONObject mainJson = new JSONObject(s);

                    if (mainJson.has("description")) {

                        descriptionFilm = mainJson.getString("description");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

                textDescFilm.setTypeface(font);

                textDescFilm.setText(descriptionFilm);

            }else {

                Toast.makeText(getApplicationContext(),getResources().getString(R.string.failed_connect_network),Toast.LENGTH_SHORT).show();

            }
        }
    }

    private class VideoTask extends AsyncTask<String, Void, String> {



        @Override
        protected String doInBackground(String... strings) {
            return Utils.getJSONString(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null && s.length()!=0) {


                try {


                    JSONObject mainJson = new JSONObject(s);

                    if (mainJson.has("lqUrl")) {

                        filmUrlMp4 = mainJson.getString("lqUrl");

                    }else if(mainJson.has("url")){

                        filmUrlMp4 = mainJson.getString("url");

                    }else{

                        Toast.makeText(getApplicationContext(),"Фильм изъят из просмотра",Toast.LENGTH_SHORT).show();

                    }



                    JSONArray jsonArray = mainJson.getJSONArray("images");

                    filmScreen = jsonArray.getString(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else {

                Toast.makeText(getApplicationContext(),getResources().getString(R.string.failed_connect_network),Toast.LENGTH_SHORT).show();

            }


            String videoHtml = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<body>\n" +

                    "<center>\n" +
                    "\t<video id=\"video\" width=\"100%\" height=\"100%\" controls=\"controls\" poster=" + '"' + filmScreen + '"' + ">\n" +
                    "\t\t<source src=" + '"' + filmUrlMp4 + '"' + "type=" + '"' + "video/mp4" + '"' + ">\n" +
                    "\t</video>\n" +
                    "\t\n" +
                    "</center>\t\n" +
                    "</body>\n" +
                    "</html>";

            webVFilm.loadDataWithBaseURL(null, videoHtml, "text/html", "UTF-8", null);

            webVFilm.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                }
            });

        }
    }

    class MyChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {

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

            if (mCustomView != null) {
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
}
