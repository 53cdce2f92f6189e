/*
 * Checks a video player view built on the Robolectric application. Its setters and layout states
 * change the visibility, images and texts of child views, a UI config swaps icons and can hide the
 * reward views, and an attached ExoPlayer drives keep-screen-on and the thumbnail. Helpers read a
 * child's visibility, the drawable resource a child image was loaded from, and the player's
 * private video listener set.
 */
package com.zenvitec.buzzad.benefit.presentation.video.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.video.VideoUIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh view and state set in
     * one test never reaches another.
     */
    private final VideoPlayerView view = new VideoPlayerView(RuntimeEnvironment.getApplication());

    private int visibility(int id) {
        return view.findViewById(id).getVisibility();
    }

    private int imageOf(int id) {
        // Robolectric's shadow drawable records the resource id the drawable was created from, so
        // the tests compare icons by resource rather than by pixels.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private static Set<VideoListener> videoListeners(SimpleExoPlayer player) throws Exception {
        // Reads the player's private listener set by reflection; getDeclaredField throws if the
        // library's field has another name, which fails the test that uses it.
        Field field = SimpleExoPlayer.class.getDeclaredField("videoListeners");
        field.setAccessible(true);
        return (Set<VideoListener>) field.get(player);
    }

    @Test
    public void settersAndLayoutStatusShowWhatTheyName() {
        view.setThumbnailVisible(false);
        assertEquals(View.GONE, visibility(R.id.buzz_exo_player_thumbnail));
        view.setIncentiveCheckVisible(true);
        assertEquals(View.VISIBLE, visibility(R.id.buzz_exo_controller_incentive_check));
        // The bar works on a 0 to 1000 scale, so a fraction of 0.25 becomes progress 250 of max
        // 1000.
        view.setRewardProgress(0.25f);
        ProgressBar reward = view.findViewById(R.id.buzz_exo_controller_reward_progressbar);
        assertEquals(250, reward.getProgress());
        assertEquals(1000, reward.getMax());

        TextView gotoText = view.findViewById(R.id.buzz_exo_controller_goto_text_view);
        // Error shows the end layout in place of the play controls, with the alert icon and error
        // text on the go-to button; Ended keeps the end layout but swaps in the more icon and
        // landing text.
        view.updateVideoLayout(VideoPlayerView.VideoLayoutStatus.Error);
        assertEquals(View.VISIBLE, visibility(R.id.buzz_exo_controller_play_end_layout));
        assertEquals(View.GONE, visibility(R.id.buzz_exo_controller_playcontrol_button_layout));
        assertEquals(R.drawable.bz_ic_btn_alert, imageOf(R.id.buzz_exo_controller_goto_button));
        assertEquals(view.getContext().getString(R.string.bz_video_postback_error_button_text), gotoText.getText().toString());
        view.updateVideoLayout(VideoPlayerView.VideoLayoutStatus.Ended);
        assertEquals(R.drawable.bz_ic_btn_more, imageOf(R.id.buzz_exo_controller_goto_button));
        assertEquals(view.getContext().getString(R.string.bz_video_landing_button_text), gotoText.getText().toString());
        view.updateVideoLayout(VideoPlayerView.VideoLayoutStatus.Controller);
        assertEquals(View.GONE, visibility(R.id.buzz_exo_controller_play_end_layout));
        assertEquals(View.VISIBLE, visibility(R.id.buzz_exo_controller_playcontrol_button_layout));
    }

    @Test
    public void customPlayIconHidesTheRewardViews() {
        // A config that sets only the go-to icon changes that icon and leaves the reward bar
        // shown.
        view.setVideoUIConfig(new VideoUIConfig.Builder().goToButtonIcon(R.drawable.bz_ic_btn_alert).build());
        assertEquals(View.VISIBLE, visibility(R.id.buzz_exo_controller_reward_progressbar));
        assertEquals(R.drawable.bz_ic_btn_alert, imageOf(R.id.buzz_exo_controller_goto_button));

        // Setting pause and replay icons hides the reward bar, and afterwards even explicit calls
        // to show the incentive check and time-left text leave them gone.
        view.setVideoUIConfig(new VideoUIConfig.Builder().pauseButtonIcon(R.drawable.bz_ic_btn_more).replayButtonIcon(R.drawable.bz_ic_btn_alert).build());
        assertEquals(R.drawable.bz_ic_btn_more, imageOf(R.id.exo_pause));
        assertEquals(R.drawable.bz_ic_btn_alert, imageOf(R.id.buzz_exo_controller_replay_button));
        assertEquals(View.GONE, visibility(R.id.buzz_exo_controller_reward_progressbar));
        view.setIncentiveCheckVisible(true);
        view.setTimeLeftForRewardTextVisible(true);
        assertEquals(View.GONE, visibility(R.id.buzz_exo_controller_incentive_check));
        assertEquals(View.GONE, visibility(R.id.buzz_exo_controller_time_left_for_reward_text));
    }

    @Test
    public void playerDrivesScreenOnAndThumbnail() throws Exception {
        SimpleExoPlayer first = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        SimpleExoPlayer second = new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        view.setPlayer(first);
        // Setting the same player twice must still leave one working attachment.
        view.setPlayer(first);
        first.setPlayWhenReady(true);
        first.setMediaItem(MediaItem.fromUri("x"));
        // Once prepared with play-when-ready, the view keeps the screen on; pausing and running
        // the main looper turns it off.
        first.prepare();
        assertTrue(view.getKeepScreenOn());
        first.setPlayWhenReady(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.getKeepScreenOn());

        // After switching players, the first player's events no longer reach the view, and none of
        // its video listeners is the view's listener type.
        view.setPlayer(second);
        first.setPlayWhenReady(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.getKeepScreenOn());
        for (VideoListener listener : videoListeners(first)) {
            assertFalse(listener instanceof PlayerVideoListener);
        }

        for (VideoListener listener : videoListeners(second)) {
            // Firing first-frame on each listener of the attached player simulates a rendered
            // frame, which hides the thumbnail.
            listener.onRenderedFirstFrame();
        }
        assertEquals(View.GONE, visibility(R.id.buzz_exo_player_thumbnail));
        // Both players are released to free their playback resources.
        first.release();
        second.release();
    }
}
