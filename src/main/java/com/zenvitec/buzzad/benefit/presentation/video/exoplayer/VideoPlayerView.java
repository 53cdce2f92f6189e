/*
 * Wraps an inflated ExoPlayer PlayerView in a FrameLayout and exposes setters that toggle its
 * thumbnail, loading spinner, reward progress bar, reward countdown text, play and pause controls,
 * and end-of-play goto and replay layouts. The constructor inflates the layout and caches every
 * child view once, and the setters then act only on those cached views. setPlayer moves a video
 * listener and a PlayerEventListener from the old player to the new one, so the screen-on state
 * follows whichever player is attached. hasButtonIcon is shared between setVideoUIConfig and two
 * visibility setters, which ties their results to call order.
 */
package com.zenvitec.buzzad.benefit.presentation.video.exoplayer;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.video.VideoUIConfig;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;

public class VideoPlayerView extends FrameLayout {
    private final PlayerView playerView;

    final ImageView thumbnailView;
    private final ProgressBar loadingProgressbar;
    private final View playControlLayout;
    private final ProgressBar rewardProgressbar;
    private final View playButton;
    private final View pauseButton;
    private final TextView timeLeftForRewardText;
    private final View incentiveCheck;
    private final View playEndLayout;
    private final View gotoLayout;
    private final ImageView gotoButton;
    private final TextView gotoTextView;
    private final View replayLayout;
    private final View replayButton;

    /**
     * Becomes true once setVideoUIConfig applies a custom play or pause icon, and nothing resets
     * it. From then on the incentive check and the countdown text stay hidden whatever visibility
     * is requested.
     */
    private boolean hasButtonIcon = false;

    private final VideoListener videoListener = new PlayerVideoListener(this);
    private final Player.EventListener playerEventListener = new PlayerEventListener(this);

    public VideoPlayerView(Context context) {
        super(context);
        // The layout is inflated with no parent, so its root layout params are dropped and addView
        // gives it default FrameLayout params.
        playerView = (PlayerView) LayoutInflater.from(context).inflate(R.layout.bz_exo_player_view, null);

        // This must come before the findViewById calls below, because they search this view's
        // children and find nothing until the PlayerView is attached.
        addView(playerView);

        thumbnailView = findViewById(R.id.buzz_exo_player_thumbnail);
        loadingProgressbar = findViewById(R.id.buzz_exo_player_loading_progressbar);
        playControlLayout = findViewById(R.id.buzz_exo_controller_playcontrol_button_layout);
        rewardProgressbar = findViewById(R.id.buzz_exo_controller_reward_progressbar);
        // The range 0 to 1000 pairs with setRewardProgress, which scales a fraction by 1000. This
        // gives finer steps than a plain 0 to 100 bar.
        rewardProgressbar.setMax(1000);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        timeLeftForRewardText = findViewById(R.id.buzz_exo_controller_time_left_for_reward_text);
        incentiveCheck = findViewById(R.id.buzz_exo_controller_incentive_check);
        playEndLayout = findViewById(R.id.buzz_exo_controller_play_end_layout);
        gotoLayout = findViewById(R.id.buzz_exo_controller_goto_layout);
        gotoButton = findViewById(R.id.buzz_exo_controller_goto_button);
        gotoTextView = findViewById(R.id.buzz_exo_controller_goto_text_view);
        replayLayout = findViewById(R.id.buzz_exo_controller_replay_layout);
        replayButton = findViewById(R.id.buzz_exo_controller_replay_button);
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    public void setControllerVisible(boolean controllerVisible) {
        if (controllerVisible) {
            playerView.showController();
        } else {
            playerView.hideController();
        }
    }

    public void setGotoLayoutVisible(boolean visible) {
        gotoLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIncentiveCheckVisible(boolean visible) {
        // A true argument is ignored once custom button icons are set. For example, after
        // setVideoUIConfig with a play icon, setIncentiveCheckVisible(true) still gives GONE.
        // Visibility set before the config call stays until this is called again.
        incentiveCheck.setVisibility(visible && !hasButtonIcon ? VISIBLE : GONE);
    }

    public void setLoadingProgressbarVisible(boolean visible) {
        loadingProgressbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnGotoButtonClickListener(OnClickListener listener) {
        // The listener goes on the whole goto layout, not only gotoButton, so the icon and its
        // text form one tap target.
        gotoLayout.setOnClickListener(listener);
    }

    public void setOnPauseButtonClickListener(OnClickListener listener) {
        pauseButton.setOnClickListener(listener);
    }

    public void setOnPlayButtonClickListener(OnClickListener listener) {
        playButton.setOnClickListener(listener);
    }

    public void setOnReplayButtonClickListener(OnClickListener listener) {
        // As with goto, the whole replay layout takes the click, not only replayButton.
        replayLayout.setOnClickListener(listener);
    }

    public void setOverlayFrameLayoutVisible(boolean visible) {
        FrameLayout frameLayout = playerView.getOverlayFrameLayout();
        // The overlay frame can be absent from the inflated layout, and then the call is a no-op.
        if (frameLayout != null) {
            frameLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setOverlayView(View overlayView) {
        FrameLayout frameLayout = playerView.getOverlayFrameLayout();
        if (frameLayout != null) {
            frameLayout.addView(overlayView);
        }
    }

    public void setPlayer(Player player) {
        // Returns early for the same player, which avoids removing and re-adding listeners on it.
        // Passing null when nothing is attached also ends here.
        if (playerView.getPlayer() == player) {
            return;
        }

        Player oldPlayer = playerView.getPlayer();
        if (oldPlayer != null) {
            // Only an ExoPlayer exposes a video component. Any other Player gets just the event
            // listener, so the video listener is skipped.
            ExoPlayer.VideoComponent videoComponent = oldPlayer instanceof ExoPlayer ? ((ExoPlayer) oldPlayer).getVideoComponent() : null;
            if (videoComponent != null) {
                videoComponent.removeVideoListener(videoListener);
            }
            // Listeners come off the old player before the swap, so a detached player can no
            // longer change this view.
            oldPlayer.removeListener(playerEventListener);
        }

        playerView.setPlayer(player);

        if (player != null) {
            ExoPlayer.VideoComponent videoComponent = player instanceof ExoPlayer ? ((ExoPlayer) player).getVideoComponent() : null;
            if (videoComponent != null) {
                videoComponent.addVideoListener(videoListener);
            }
            // By now getPlayer() returns the new player, so this is the same object as player.
            playerView.getPlayer().addListener(this.playerEventListener);
        }
    }

    public void setRewardProgress(float progress) {
        // Expects a fraction of the reward. For example, 0.25f gives (int) 250.0 = 250 out of
        // 1000, and the cast truncates, so 0.9995f gives 999.
        rewardProgressbar.setProgress((int) (progress * 1000));
    }

    public void setThumbnailVisible(boolean visible) {
        thumbnailView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTimeLeftForRewardText(String text) {
        // Setting identical text is skipped, so repeated countdown updates with the same value
        // don't trigger needless text relayouts.
        if (!text.equals(timeLeftForRewardText.getText().toString())) {
            timeLeftForRewardText.setText(text);
        }
    }

    public void setTimeLeftForRewardTextVisible(boolean visible) {
        timeLeftForRewardText.setVisibility(visible && !hasButtonIcon ? VISIBLE : GONE);
    }

    public void setUseController(boolean useController) {
        playerView.setUseController(useController);
    }

    public void setVideoUIConfig(VideoUIConfig videoUIConfig) {
        // -1 means no custom play icon. Any custom play or pause icon hides the reward bar and
        // sets hasButtonIcon.
        if (videoUIConfig.getPlayButtonIcon() != -1) {
            setIconResource(playButton, videoUIConfig.getPlayButtonIcon());
            rewardProgressbar.setVisibility(View.GONE);
            hasButtonIcon = true;
        }
        if (videoUIConfig.getPauseButtonIcon() != -1) {
            setIconResource(pauseButton, videoUIConfig.getPauseButtonIcon());
            rewardProgressbar.setVisibility(View.GONE);
            hasButtonIcon = true;
        }
        // Goto and replay icons are applied with no -1 check, unlike play and pause.
        setIconResource(gotoButton, videoUIConfig.getGoToButtonIcon());
        setIconResource(replayButton, videoUIConfig.getReplayButtonIcon());
    }

    public void updateVideoLayout(VideoLayoutStatus status) {
        switch (status) {
            case Controller:
                playEndLayout.setVisibility(GONE);
                playControlLayout.setVisibility(VISIBLE);
                break;
            case Error:
                // Error and Ended share the end layout and differ only in the goto icon and label.
                gotoButton.setImageResource(R.drawable.bz_ic_btn_alert);
                gotoTextView.setText(R.string.bz_video_postback_error_button_text);
                playEndLayout.setVisibility(VISIBLE);
                playControlLayout.setVisibility(GONE);
                break;
            case Ended:
                gotoButton.setImageResource(R.drawable.bz_ic_btn_more);
                gotoTextView.setText(R.string.bz_video_landing_button_text);
                playEndLayout.setVisibility(VISIBLE);
                playControlLayout.setVisibility(GONE);
                break;
        }
    }

    private void setIconResource(View iconView, int resId) {
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageResource(resId);

            // Clears the default background so only the new image shows. setBackground exists from
            // API 16, and older versions use the deprecated equivalent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconView.setBackground(null);
            } else {
                iconView.setBackgroundDrawable(null);
            }
        } else {
            // Views that can't show an image get the icon as their background.
            iconView.setBackgroundResource(resId);
        }
    }

    public enum VideoLayoutStatus {
        Controller, Ended, Error
    }

}
