/*
 * Plays the address in the static Config.urlFilmMp4 in a VideoView with a standard
 * MediaController. No intent extras are read, so the field has to be filled before the activity is
 * launched.
 */
package com.norreno.zonaapp;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(Config.urlFilmMp4));
        videoView.requestFocus();
        videoView.start();
    }
}
