/*
 * Streams the video named by the intro_video_url string resource, with a media controller and a
 * loading spinner, and lets the user skip to home_new. The spinner shows until the player reports
 * it is prepared. A completion listener replays the video only while restartPending is set, and
 * onCreate clears that flag before the first play.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class imp_msg extends androidx.appcompat.app.AppCompatActivity {

    public VideoView videoView;
    public Uri videoUri;
    public MediaController mediaController;
    public ProgressBar progressBar;
    /**
     * When set, the next completion triggers one replay. The completion listener clears the flag
     * before replaying, so each set gives at most one restart.
     */
    public boolean restartPending = false;


    /**
     * Finishing after starting home_new keeps this screen off the back stack.
     */
    public void clk_skip(View view) {

        startActivity(new Intent(imp_msg.this, home_new.class));
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imp_msg);

        videoView = findViewById(R.id.vdoplayer);
        progressBar = findViewById(R.id.progrss);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        getIntent();
        videoUri = Uri.parse(getString(R.string.intro_video_url));


        try {

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the flag is not set, playback just stops at the end.
                    if (restartPending) {
                        restartPending = false;
                        progressBar.setVisibility(View.VISIBLE);

                        videoView.setMediaController(mediaController);
                        videoView.setVideoURI(videoUri);
                        videoView.requestFocus();
                        videoView.start();
                    }
                }
            });

            // Hides the spinner once the stream is ready, both for the first play and for any
            // replay.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(View.GONE);

                }
            });

            // The listeners are attached before setVideoURI and start, so the first prepared and
            // completion events reach them.
            restartPending = false;
            progressBar.setVisibility(View.VISIBLE);


            videoView.setMediaController(mediaController);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            videoView.start();
        } catch (Exception ex) {
        }
    }
}
