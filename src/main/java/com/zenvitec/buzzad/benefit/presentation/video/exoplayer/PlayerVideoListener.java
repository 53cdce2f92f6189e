/*
 * Hides VideoPlayerView's thumbnail once ExoPlayer renders the first frame. It uses GONE so the
 * thumbnail no longer takes up layout space, and it writes through the view's package-private
 * thumbnailView field.
 */
package com.zenvitec.buzzad.benefit.presentation.video.exoplayer;

import android.view.View;

import com.google.android.exoplayer2.video.VideoListener;

/**
 * Hides the thumbnail once the video shows its first frame.
 */
class PlayerVideoListener implements VideoListener {
    final VideoPlayerView videoPlayerView;

    PlayerVideoListener(VideoPlayerView videoPlayerView) {
        this.videoPlayerView = videoPlayerView;
    }

    @Override
    public void onRenderedFirstFrame() {
        videoPlayerView.thumbnailView.setVisibility(View.GONE);
    }
}
