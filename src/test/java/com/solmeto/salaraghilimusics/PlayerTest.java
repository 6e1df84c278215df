/*
 * Plays the three sample songs, of 2, 3 and 4 seconds, through PlayerActivity in virtual time.
 * Host.readWavLengths gives Robolectric's player each asset's length. idleFor on the main looper
 * then advances the playback position, fires completion and runs the 100 ms refresh loop together.
 * The cases cover play, pause and seek, moving on at the end with wraparound, repeat and shuffle,
 * and the list screen's mini player followed by reopening the player with id -2.
 */
package com.solmeto.salaraghilimusics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmeto.salaraghilimusics.Activities.MainActivity;
import com.solmeto.salaraghilimusics.Activities.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the song play to its end, and a little more. */
    private static void playToEnd(PlayerActivity player) {
        // Time left to the end; the extra 50 ms passes the completion, so the next song is already
        // playing on return. For row 1 at 0 ms that is 3000 + 50.
        int left = player.mediaPlayer.getDuration() - player.mediaPlayer.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left + 50));
    }

    @Test
    public void openingARowPlaysThatSongAndTheButtonPausesAndResumes() throws Exception {
        MainActivity main = Host.launch();
        PlayerActivity player = Host.open(main, 1).get();
        assertSame(player, PlayerActivity.playerActivityIns);
        assertTrue(player.mediaPlayer.isPlaying());
        // 3000 ms comes from the asset's WAV header: data size × 1000 / byte rate.
        assertEquals(3000, player.mediaPlayer.getDuration());
        assertEquals("Evening Tone", text(player, R.id.player_name));
        assertEquals("Second Artist", text(player, R.id.player_artist));
        // The total label is the stored text, not derived from the player.
        assertEquals("0:3 ", text(player, R.id.player_total));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // After 1200 ms, 1200 / 1000 % 60 = 1, so "0:1 ".
        assertEquals("0:1 ", text(player, R.id.player_current));
        SeekBar seekBar = player.findViewById(R.id.player_seekBar);
        assertEquals(3000, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 1000);
        // The listener is called directly with fromUser true, since only user changes seek.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2500, true);
        Host.idle();
        assertEquals(2500, player.mediaPlayer.getCurrentPosition());

        player.playPauseImage.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.playPauseImage.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void atTheEndTheNextPlaysAndTheLastWrapsToTheFirst() throws Exception {
        MainActivity main = Host.launch();
        PlayerActivity player = Host.open(main, 1).get();
        playToEnd(player);
        // Row 1 ends into row 2, and row 2, the last, wraps to row 0, whose length is 2000 ms.
        assertEquals(2, player.currentSongIndex);
        assertEquals("Night Tone", text(player, R.id.player_name));
        assertTrue(player.mediaPlayer.isPlaying());
        playToEnd(player);
        assertEquals(0, player.currentSongIndex);
        assertEquals("Morning Tone", text(player, R.id.player_name));
        assertEquals(2000, player.mediaPlayer.getDuration());
    }

    @Test
    public void repeatReplaysTheSameSongAndShufflePicksOneInRange() throws Exception {
        MainActivity main = Host.launch();
        PlayerActivity player = Host.open(main, 1).get();
        TextView repeat = player.findViewById(R.id.player_repeat);
        repeat.performClick();
        assertEquals(player.getColor(R.color.toggle_on), ((ColorDrawable) repeat.getBackground()).getColor());
        playToEnd(player);
        // With repeat on, the index stays 1 and the same song restarts.
        assertEquals(1, player.currentSongIndex);
        assertEquals("Evening Tone", text(player, R.id.player_name));
        assertTrue(player.mediaPlayer.isPlaying());

        repeat.performClick();
        assertEquals(player.getColor(R.color.toggle_off), ((ColorDrawable) repeat.getBackground()).getColor());
        player.findViewById(R.id.player_shuffle).performClick();
        // Shuffle is random, so six song ends only check that the index is in range and the name
        // matches it.
        for (int i = 0; i < 6; i++) {
            playToEnd(player);
            assertTrue(player.currentSongIndex >= 0 && player.currentSongIndex < 3);
            assertEquals(new String[]{"Morning Tone", "Evening Tone", "Night Tone"}[player.currentSongIndex],
                    text(player, R.id.player_name));
        }
    }

    @Test
    public void backOnTheListTheMiniPlayerShowsTheSongPausesResumesAndReopensIt() throws Exception {
        ActivityController<MainActivity> list = Host.launchController();
        MainActivity main = list.get();
        assertEquals(View.GONE, main.playingSong.getVisibility());
        ActivityController<PlayerActivity> playerScreen = Host.open(main, 0);
        // The list is paused and stopped, as it would be under the player screen.
        list.pause().stop();
        PlayerActivity player = playerScreen.get();
        player.findViewById(R.id.player_repeat).performClick();
        // 500 ms of playback before leaving; after 300 more ms on the list, the mini seek bar must
        // be at least 700.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        player.onBackPressed();
        // Destroying the player screen leaves its MediaPlayer playing, since onDestroy only
        // removes the refresh loop.
        playerScreen.pause().stop().destroy();
        list.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(View.VISIBLE, main.playingSong.getVisibility());
        assertEquals("Morning Tone", main.nameOfSong.getText().toString());
        assertEquals("Sample Artist", main.artist.getText().toString());
        assertNotNull(main.image.getDrawable());
        assertEquals(2000, main.seekBar.getMax());
        assertTrue(main.seekBar.getProgress() >= 700);

        // The mini player's button acts on the same MediaPlayer as the player screen.
        main.playPauseImage.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_play, shadowOf(main.playPauseImage.getDrawable()).getCreatedFromResId());
        main.playPauseImage.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.btn_pause, shadowOf(player.playPauseImage.getDrawable()).getCreatedFromResId());

        // Position taken before reopening, so a restart would show up as a smaller value.
        int position = player.mediaPlayer.getCurrentPosition();
        main.playingSong.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The mini player asks for takeover with -2.
        assertEquals(-2, intent.getIntExtra("id", 0));
        PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        assertSame(again, PlayerActivity.playerActivityIns);
        assertSame(player.mediaPlayer, again.mediaPlayer);
        assertTrue(again.mediaPlayer.isPlaying());
        assertTrue(again.mediaPlayer.getCurrentPosition() >= position);
        assertTrue(again.isRepeat);
        assertEquals("Morning Tone", text(again, R.id.player_name));

        SharedManager shared = new SharedManager(main);
        // Set through one SharedManager and read through another, so the object is kept beyond one
        // instance.
        shared.setObject(again.mediaPlayer);
        assertSame(again.mediaPlayer, new SharedManager(again).getObject());
        list.pause().stop().destroy();
        // Destroying the list leaves no refresh pending on its handler.
        assertFalse(main.myHandler.hasCallbacks(main.UpdateSongTime));
    }
}
