/*
 * Plays songs from the database list through one MediaPlayer fed from app assets, and mirrors its
 * state into SharedManager for the list screen. onCreate loads the list and binds the views. It
 * then either adopts the previous instance's player, or stops and releases that player and calls
 * playSong for the requested index. Only then does it publish itself in playerActivityIns and
 * start a 100 ms refresh loop. The play button, the seek bar and updateSongTime all act on the one
 * mediaPlayer field, which a later instance may share.
 */
package com.solmeto.salaraghilimusics.Activities;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solmeto.salaraghilimusics.Entities.Musics;
import com.solmeto.salaraghilimusics.MyDBHandler;
import com.solmeto.salaraghilimusics.R;
import com.solmeto.salaraghilimusics.SharedManager;
import com.solmeto.salaraghilimusics.fonts.CustomFont;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Plays one song of the list. The instance that plays is kept in playerActivityIns, so the list
 * screen can drive it after this screen is left. Extra "id" is the song's index, or -2 to take
 * over the earlier instance's player without restarting it.
 */
public class PlayerActivity extends BaseActivity {
    /**
     * Static, so it outlives the screen; onCreate reads it as the previous instance before
     * replacing it.
     */
    public static PlayerActivity playerActivityIns;
    /**
     * A later instance given id -2 takes this same object, while a later instance given any other
     * id stops, releases and nulls it.
     */
    public MediaPlayer mediaPlayer;
    public ImageView playPauseImage;
    /**
     * Index into musicsArrayList; on takeover it is copied from the previous instance together
     * with the two flags below.
     */
    public int currentSongIndex;
    public boolean isRepeat = false;
    public boolean isShuffle = false;
    private ArrayList<Musics> musicsArrayList = new ArrayList<Musics>();
    private SharedManager sharedManager;
    private TextView name, artist, currentTime, totalTime, repeat, shuffle;
    private ImageView cover;
    private SeekBar seekBar;
    private Handler myHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        sharedManager = new SharedManager(this);
        // Same list and order as MainActivity, so the indexes agree.
        MyDBHandler myDBHandler = MyDBHandler.getInstance(this);
        myDBHandler.onOpen();
        musicsArrayList = myDBHandler.getMusicInfo();
        myDBHandler.close();
        initial();

        PlayerActivity previous = playerActivityIns;
        // A missing extra gives 0, the first song.
        int id = getIntent().getIntExtra("id", 0);
        if (id == -2 && previous != null && previous.mediaPlayer != null) {
            mediaPlayer = previous.mediaPlayer;
            currentSongIndex = previous.currentSongIndex;
            isRepeat = previous.isRepeat;
            isShuffle = previous.isShuffle;
            // showSong reads the adopted player's duration and position, so the seek bar and
            // elapsed time resume where playback is.
            showSong(musicsArrayList.get(currentSongIndex));
            // The adopted player may be paused, so the icon follows its real state.
            playPauseImage.setImageDrawable(getResources().getDrawable(
                    mediaPlayer.isPlaying() ? R.drawable.btn_pause : R.drawable.btn_play));
        } else {
            // Nulling the old field also ends the old instance's updateSongTime loop, which
            // returns once its mediaPlayer is null.
            if (previous != null && previous.mediaPlayer != null) {
                previous.mediaPlayer.stop();
                previous.mediaPlayer.release();
                previous.mediaPlayer = null;
            }
            // Set before playSong, which leaves it alone.
            currentSongIndex = id;
            // An IOException from opening or preparing the asset is only printed; showSong and the
            // SharedManager writes in playSong are then skipped.
            try {
                playSong(id);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after both branches because takeover may have changed the flags.
        showToggles();
        playerActivityIns = this;
        myHandler.postDelayed(updateSongTime, 100);
    }

    private void initial() {
        name = findViewById(R.id.player_name);
        artist = findViewById(R.id.player_artist);
        currentTime = findViewById(R.id.player_current);
        totalTime = findViewById(R.id.player_total);
        cover = findViewById(R.id.player_cover);
        seekBar = findViewById(R.id.player_seekBar);
        playPauseImage = findViewById(R.id.player_btn_play);
        repeat = findViewById(R.id.player_repeat);
        shuffle = findViewById(R.id.player_shuffle);
        CustomFont customFont = new CustomFont(this);
        customFont.setTypeFaceBold(this, name);
        customFont.setTypeFaceRegular(this, artist);

        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing records playing=false here; resuming goes through startMusic, which
                // records true and swaps the icon.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
                    sharedManager.setPlaying(false);
                } else {
                    startMusic();
                }
            }
        });
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRepeat = !isRepeat;
                showToggles();
            }
        });
        shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShuffle = !isShuffle;
                showToggles();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags seek; the setProgress calls in updateSongTime and showSong also
                // arrive here, with fromUser false, and must not seek.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    currentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Plays the song at index from its audio asset; its end goes to MainActivity.onCompletion.
     * currentSongIndex is left to the caller, as MainActivity.onCompletion sets it.
     */
    public void playSong(int index) throws IOException {
        Musics music = musicsArrayList.get(index);
        // The first call creates the player; later calls reset the same object to the idle state
        // that setDataSource requires, so screens holding it keep a valid reference.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        // An asset opened with openFd is a slice of the package file, so the start offset and
        // length pick out the song; openFd fails on compressed assets.
        AssetFileDescriptor afd = getAssets().openFd(music.getFile());
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        afd.close();
        // Synchronous prepare, so getDuration below already returns the length in milliseconds.
        mediaPlayer.prepare();
        // Reads the static at this moment; if it is null, any earlier completion listener is
        // cleared.
        mediaPlayer.setOnCompletionListener(MainActivity.mainActivity);
        startMusic();
        showSong(music);
        // What the mini player on the list screen reads.
        sharedManager.setId(index);
        sharedManager.setNameOfSong(music.getName());
        sharedManager.setArtistOfSong(music.getArtist());
        // Duration in milliseconds, for example 3000 for a three-second asset; the position starts
        // at 0 because the song has just started.
        sharedManager.setDurationOfSong(mediaPlayer.getDuration());
        sharedManager.setCurrentTimeOfSong(0);
    }

    public void startMusic() {
        mediaPlayer.start();
        playPauseImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
        sharedManager.setPlaying(true);
    }

    private void showSong(Musics music) {
        name.setText(music.getName());
        artist.setText(music.getArtist());
        // The total label uses the stored length text, while the seek bar range comes from the
        // player's duration in milliseconds.
        totalTime.setText(music.getTime());
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        currentTime.setText(formatTime(mediaPlayer.getCurrentPosition()));
        try {
            // A missing or unreadable cover is ignored, and the previous drawable stays.
            InputStream istr = getAssets().open(music.getImage());
            cover.setImageDrawable(Drawable.createFromStream(istr, null));
            istr.close();
        } catch (Exception e) {
        }
    }

    private void showToggles() {
        repeat.setBackgroundColor(getResources().getColor(isRepeat ? R.color.toggle_on : R.color.toggle_off));
        shuffle.setBackgroundColor(getResources().getColor(isShuffle ? R.color.toggle_on : R.color.toggle_off));
    }

    /** Same "m:s " form as the song list. */
    private String formatTime(int millis) {
        // Minutes, then seconds within the minute, with no zero padding: 125000 gives 125000/60000
        // = 2 and 125000/1000 % 60 = 5, so "2:5 ".
        return String.format("%d:%d ", millis / 60000, millis / 1000 % 60);
    }

    private Runnable updateSongTime = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop for good.
            if (mediaPlayer == null) return;
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            currentTime.setText(formatTime(mediaPlayer.getCurrentPosition()));
            myHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The list screen's mini player reads these once this screen is left; playSong stores the rest.
        if (mediaPlayer != null) {
            // Position and playing state change after playSong, so they are written again each
            // time the screen goes to the background.
            sharedManager.setCurrentTimeOfSong(mediaPlayer.getCurrentPosition());
            sharedManager.setPlaying(mediaPlayer.isPlaying());
        }
    }

    @Override
    protected void onDestroy() {
        // Only the refresh loop is cancelled; the player is neither stopped nor released, so
        // playback continues after this screen is gone.
        myHandler.removeCallbacks(updateSongTime);
        super.onDestroy();
    }
}
