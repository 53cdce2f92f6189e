/*
 * An immutable set of drawable resource ids for VideoPlayerView's play, pause, go-to and replay
 * controls, built through Builder, whose fields are copied by build. Play and pause start at -1,
 * meaning unset. Go-to and replay start with drawables from the SDK's resources.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import com.zenvitec.buzzad.benefit.nativead.R;

/**
 * Icons of VideoPlayerView's controls. A play or pause icon of -1 keeps the player's default.
 */
public class VideoUIConfig {
    private final int playButtonIcon;
    private final int pauseButtonIcon;
    private final int goToButtonIcon;
    private final int replayButtonIcon;

    /**
     * Copies the builder's values, so later builder calls do not change a built config.
     */
    private VideoUIConfig(Builder builder) {
        playButtonIcon = builder.playButtonIcon;
        pauseButtonIcon = builder.pauseButtonIcon;
        goToButtonIcon = builder.goToButtonIcon;
        replayButtonIcon = builder.replayButtonIcon;
    }

    public int getPlayButtonIcon() {
        return playButtonIcon;
    }

    public int getPauseButtonIcon() {
        return pauseButtonIcon;
    }

    public int getGoToButtonIcon() {
        return goToButtonIcon;
    }

    public int getReplayButtonIcon() {
        return replayButtonIcon;
    }

    public static class Builder {
        /**
         * -1 marks the icon as unset.
         */
        private int playButtonIcon = -1;
        private int pauseButtonIcon = -1;
        /**
         * Unlike play and pause, these two start with real drawables, so they carry an icon unless
         * the caller overrides them.
         */
        private int goToButtonIcon = R.drawable.bz_ic_btn_more;
        private int replayButtonIcon = R.drawable.exo_controls_repeat_all;

        public Builder playButtonIcon(int playButtonIcon) {
            this.playButtonIcon = playButtonIcon;
            return this;
        }

        public Builder pauseButtonIcon(int pauseButtonIcon) {
            this.pauseButtonIcon = pauseButtonIcon;
            return this;
        }

        public Builder goToButtonIcon(int goToButtonIcon) {
            this.goToButtonIcon = goToButtonIcon;
            return this;
        }

        public Builder replayButtonIcon(int replayButtonIcon) {
            this.replayButtonIcon = replayButtonIcon;
            return this;
        }

        public VideoUIConfig build() {
            return new VideoUIConfig(this);
        }
    }
}
