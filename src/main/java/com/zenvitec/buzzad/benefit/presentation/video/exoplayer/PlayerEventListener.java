package com.zenvitec.buzzad.benefit.presentation.video.exoplayer;

import com.google.android.exoplayer2.Player;

class PlayerEventListener implements Player.EventListener {
    final VideoPlayerView videoPlayerView;

    PlayerEventListener(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The screen stays on only while playback is wanted and neither idle nor ended. Pausing,
        // failing or finishing lets it turn off.
        videoPlayerView.setKeepScreenOn(playWhenReady && playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED);
    }
}
