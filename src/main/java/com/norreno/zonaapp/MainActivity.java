/*
 * Lists the first page of films as a grid of posters, three per row. onCreate tests connectivity
 * and, when online, runs FilmListTask. The task downloads the JSON in the background with
 * Utils.getJSONString. On the main thread it builds a Films object per item into arrayFilms and
 * gives that list to AdapterSearchFilms. With no network, or a null or empty body, a toast appears
 * and the grid gets no adapter.
 */
package com.norreno.zonaapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<Films> arrayFilms = new ArrayList<Films>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        if (Utils.isNetworkAvailable(this)) {
            new FilmListTask().execute(Config.url + "api/v1/movies?page=1");
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
        }
    }


    private class FilmListTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            return Utils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Null here stands for any failure inside getJSONString: a status other than 200 or an
            // I/O error.
            if (response != null && response.length() != 0) {
                try {
                    JSONArray items = new JSONObject(response).getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        Films films = new Films();
                        films.setNameId(item.getString("name_id"));
                        films.setNameRus(item.getString("name_rus"));
                        // Only name_eng may be missing, and it falls back to "". The four
                        // getString keys are mandatory, and any absent one throws JSONException.
                        films.setNameEng(item.optString("name_eng", ""));
                        films.setFilmLinkId(item.getString("mobi_link_id"));
                        films.setImageUrlFilm(item.getString("poster"));
                        arrayFilms.add(films);
                    }
                } catch (JSONException e) {
                    // Parsing stops at the first bad item, yet films already added stay in
                    // arrayFilms and the adapter below still shows them.
                    e.printStackTrace();
                }
                recyclerView.setAdapter(new AdapterSearchFilms(MainActivity.this, arrayFilms, recyclerView));
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.failed_connect_network), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
