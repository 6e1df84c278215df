/*
 * Main screen that lists songs loaded from the database and shows a mini-player bar for the song
 * playing in PlayerActivity. It also hosts a banner ad, an ad button, a rating and privacy popup
 * menu, and a two-press exit. Playback is owned by PlayerActivity and reached through its static
 * playerActivityIns. The bar's text, image and seek position come from values stored in
 * SharedManager, and onResume rebuilds the bar from them, after which a Handler runnable polls the
 * live player position every 100 ms. The static mainActivity field exposes the current instance to
 * other classes, including BaseActivity.
 */
package com.solmeto.salaraghilimusics.Activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeto.salaraghilimusics.Adapters.MainAdapter;
import com.solmeto.salaraghilimusics.Entities.Musics;
import com.solmeto.salaraghilimusics.MyDBHandler;
import com.solmeto.salaraghilimusics.R;
import com.solmeto.salaraghilimusics.RateDialog;
import com.solmeto.salaraghilimusics.SharedManager;
import com.solmeto.salaraghilimusics.fonts.CustomFont;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
    /**
     * Set in onCreate; BaseActivity.showSplashAd reads it to decide when to clear the start flag.
     */
    public static MainActivity mainActivity;
    private RecyclerView recyclerView;
    private TextView title;
    public RelativeLayout playingSong;
    public ImageView playPauseImage;
    public ImageView image;
    public TextView artist;
    public TextView nameOfSong;
    public android.media.MediaPlayer mediaPlayer;
    private LinearLayout popupMenuLayout;
    public SeekBar seekBar;
    private int firstTime;
    private int secondTime;
    public static int oneTimeOnly = 0;
    private int number;
    private PlayerActivity playerActivity;
    private SharedManager sharedManager;
    private MyDBHandler myDBHandler;
    private LinearLayoutManager layoutManager;
    /**
     * Filled in initial; its positions match the song indices used by onCompletion and by
     * SharedManager.getId in updatePlayingLayout.
     */
    private ArrayList<Musics> musicsArrayList = new ArrayList<Musics>();
    /**
     * Created along with the activity on the main thread, so UpdateSongTime runs on the UI thread.
     */
    public Handler myHandler = new Handler();
    private MainAdapter adapter;
    public boolean isPlaying = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate runs first and already calls showSplashAd with whatever counters
        // SharedManager holds, before they are reset below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;

        // Must follow setContentView because it looks up views. It must also come before
        // setRecycler and setFont, which use the list and views it fills.
        initial();
        playerActivity = new PlayerActivity();
        sharedManager = new SharedManager(this);
        seekBar = findViewById(R.id.seekBar_main);
        // Resets the ad click counter, marks a fresh start and resets the back-press counter. If
        // getCountclick returns the 0 just stored, the showSplashAd call below shows no ad.
        sharedManager.setCountclick(0);
        sharedManager.setStart(1);
        sharedManager.setNumOfExit(0);
        setRecycler();
        setFont();
        clickPlayButton();
        clickOnPopup();
        setupBannerAd();
        showSplashAd();
        clickAD();
    }

    /**
     * Both callbacks are empty, so a failed banner load just leaves the container empty.
     */
    private void setupBannerAd() {
        ViewGroup bannerContainer = findViewById(R.id.standardBanner);

        TapsellPlus.showBannerAd(
                this,
                bannerContainer,
                getResources().getString(R.string.tapsell_standard_banner),
                TapsellPlusBannerType.BANNER_320x50,
                new AdRequestCallback() {
                    @Override
                    public void response() {
                    }

                    @Override
                    public void error(String error) {
                    }
                });
    }

    /**
     * Unlike showSplashAd, the button path skips the click counter and tries to show an ad on
     * every press.
     */
    public void clickAD() {
findViewById(R.id.ad).setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        showSplashBtnAd();
    }
});
    }

    public void setFont() {
        CustomFont customFont = new CustomFont(this);
        customFont.setTypeFaceBold(this, title);
        customFont.setTypeFaceBold(this, nameOfSong);
        customFont.setTypeFaceRegular(this, artist);
    }

    public void initial() {
        // Songs are read once; the database is opened for the read and closed right after.
        myDBHandler = MyDBHandler.getInstance(this);
        myDBHandler.onOpen();
        musicsArrayList = myDBHandler.getMusicInfo();
        myDBHandler.close();
        title = findViewById(R.id.title_toolbar);
        playingSong = findViewById(R.id.lay_playing);
        playPauseImage = findViewById(R.id.selected_btn_play);
        image = findViewById(R.id.selected_image);
        artist = findViewById(R.id.artist);
        nameOfSong = findViewById(R.id.name);
        seekBar = findViewById(R.id.seekBar_main);
        // The bar stays hidden until onResume finds a live player.
        playingSong.setVisibility(View.GONE);
    }

    public void setRecycler() {
        adapter = new MainAdapter(this, musicsArrayList);
        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recycler_main);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void clickPlayButton() {
        playPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on PlayerActivity.playerActivityIns and its mediaPlayer being non-null
                // when pressed. Both this screen's icon and PlayerActivity's icon are changed so
                // the two stay in sync.
                if (PlayerActivity.playerActivityIns.mediaPlayer.isPlaying()) {

                    PlayerActivity.playerActivityIns.mediaPlayer.pause();
                    playPauseImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
                    PlayerActivity.playerActivityIns.playPauseImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
                    isPlaying = false;
                } else {
                    playerActivity.playerActivityIns.startMusic();
                    playPauseImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
                    PlayerActivity.playerActivityIns.playPauseImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
                    isPlaying = true;

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Counts presses in SharedManager. The first press (count 1) shows the rating dialog, and
        // the second (count 2) exits; the counter goes back to 0 on exit and in onCreate.
        number = sharedManager.getNumOfExit();
        number++;
        sharedManager.setNumOfExit(number);
        if (number < 2) {
            showRateDialog();
        } else {
            sharedManager.setNumOfExit(0);
            if (playerActivity.playerActivityIns != null) {
                if (PlayerActivity.playerActivityIns.mediaPlayer != null) {
                    // The player is stopped, released and nulled before PlayerActivity finishes,
                    // so code that checks for a null player sees that playback has ended.
                    PlayerActivity.playerActivityIns.mediaPlayer.stop();
                    PlayerActivity.playerActivityIns.mediaPlayer.release();
                    playerActivity.playerActivityIns.mediaPlayer = null;
                }
                playerActivity.playerActivityIns.finish();
            }
            playingSong.setVisibility(View.GONE);
            sharedManager.setCountclick(0);
            finish();
        }
    }

    private void showRateDialog() {
        RateDialog alertDialog = new RateDialog(this);
        // A transparent window background leaves only the dialog layout's own shape visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCancelable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the player owned by PlayerActivity; this screen never creates one.
        if (playerActivity.playerActivityIns != null) {
            mediaPlayer = playerActivity.playerActivityIns.mediaPlayer;
        }
        if (playerActivity.playerActivityIns != null) {
            if (playerActivity.playerActivityIns.mediaPlayer != null) {
                updatePlayingLayout();
                playingSong.setVisibility(View.VISIBLE);
                playingSong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
                        // Reopens PlayerActivity with the id extra set to -2 rather than a song
                        // index.
                        intent.putExtra("id", -2);
                        startActivity(intent);
                    }
                });
            } else playingSong.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the 100 ms polling chain so it no longer touches this activity's views after
        // destruction.
        myHandler.removeCallbacks(UpdateSongTime);
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Chooses the next track. Repeat replays the current index, shuffle picks a random index
        // from 0 to size-1, and otherwise the next index plays, wrapping to 0 after the last. With
        // 5 songs, index 2 plays 3 and index 4 plays 0.
        if (playerActivity.playerActivityIns.isRepeat) {
            try {
                playerActivity.playerActivityIns.playSong(playerActivity.playerActivityIns.currentSongIndex);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (playerActivity.playerActivityIns.isShuffle) {
            Random rand = new Random();
            playerActivity.playerActivityIns.currentSongIndex =
                    rand.nextInt(musicsArrayList.size());
            try {
                playerActivity.playerActivityIns.playSong(playerActivity.playerActivityIns.currentSongIndex);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (playerActivity.playerActivityIns.currentSongIndex < (musicsArrayList.size() - 1)) {
                try {
                    playerActivity.playerActivityIns.playSong(playerActivity.playerActivityIns.currentSongIndex + 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Here the index is advanced after playSong, even if playSong threw; the shuffle
                // branch sets it before the call.
                playerActivity.playerActivityIns.currentSongIndex = playerActivity.playerActivityIns.currentSongIndex + 1;
            } else {
                try {
                    playerActivity.playerActivityIns.playSong(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                playerActivity.playerActivityIns.currentSongIndex = 0;
            }
        }
    }


    public void clickOnPopup() {
        popupMenuLayout = findViewById(R.id.menu1);
        popupMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(MainActivity.this, popupMenuLayout);
                popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The rating item is matched by its exact title text, ignoring case and
                        // including the trailing space; every other item opens the privacy policy.
                        if (item.getTitle().toString().equalsIgnoreCase("امتیاز به برنامه ")) {
                            openAppRating(MainActivity.this);
                        } else {
                            privacyPolicy(MainActivity.this);

                        }
                        return true;
                    }

                });
                popup.show();

            }
        });
    }

    public static void openAppRating(Context context) {
        // you can also use BuildConfig.APPLICATION_ID
        String appId = context.getPackageName();
        // A market-scheme URI for this package; only the handlers the package manager lists for it
        // are checked below.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        boolean marketFound = false;
        // find all applications able to handle our rateIntent
        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                // make sure it does NOT open in the stack of your activity
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                //  this make sure it still go to the app page you requested
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                break;

            }
        }
        // if GP not present on device, open web browser
        if (!marketFound) {
            // The URL is the app_link string with the package name appended.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link) + appId));
            context.startActivity(webIntent);
        }
    }

    public static void privacyPolicy(Context context) {
        // Any app that handles ACTION_VIEW for this URL may open it; startActivity throws
        // ActivityNotFoundException if none does.
        String url = context.getString(R.string.privacy_link);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    public void updatePlayingLayout() {
        // Max and progress come from values saved in SharedManager, so the bar shows the last
        // saved position until UpdateSongTime reads the live one.
        seekBar.setMax(sharedManager.getDurationOfSong());
        seekBar.setProgress(sharedManager.getCurrentTimeOfSong());
        nameOfSong.setText(sharedManager.getNameOfSong());
        artist.setText(sharedManager.getArtistOfSong());
        AssetManager assets = getAssets();
        InputStream istr;
        Drawable d = null;
        try {
            // SharedManager.getId is used as an index into musicsArrayList to find the cover file
            // in assets. Any failure, such as a missing file or an out-of-range index, is
            // swallowed and the previous image stays.
            istr = assets.open(musicsArrayList.get(sharedManager.getId()).getImage());
            d = Drawable.createFromStream(istr, null);
            istr.close();
            image.setImageDrawable(d);
        } catch (Exception e) {
        }

        if (sharedManager.isPlaying()) {
            playPauseImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
        } else {
            playPauseImage.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
        }
        // Restarts the UpdateSongTime chain, which reposts itself every 100 ms until onDestroy
        // removes it; a chain already posted is removed first, so only one runs.
        myHandler.removeCallbacks(UpdateSongTime);
        myHandler.postDelayed(UpdateSongTime, 100);
    }

    public int getImage(String nameImage) {
        // Returns the drawable's resource id by name, or 0 when no drawable has that name.
        return this.getResources().getIdentifier(nameImage, "drawable", this.getPackageName());
    }

    /**
     * Each run reads the live position and reposts itself 100 ms later. If the player is null or
     * released, the read throws, the exception is caught, and the last stored position is shown
     * again.
     */
    public Runnable UpdateSongTime = new Runnable() {
        @Override
        public void run() {
            try {
                firstTime = playerActivity.playerActivityIns.mediaPlayer.getCurrentPosition();
                secondTime = playerActivity.playerActivityIns.mediaPlayer.getDuration();
            } catch (Exception e) {

            }
            seekBar.setProgress(firstTime);
            myHandler.postDelayed(this, 100);
        }
    };
}
