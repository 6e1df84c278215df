package com.solmeto.salaraghilimusics;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

/**
 * Wraps the private "sharedBook" preferences. Every instance reads the same file, so values
 * written through one instance are seen by the others.
 */
public class SharedManager {
    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private static MediaPlayer media;

    private String prefName = "sharedBook";

    public SharedManager(Context context) {
        sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        this.context = context;
    }

    /**
     * MyDBHandler treats a version below 1 as meaning the asset database must be copied again.
     */
    public  void setDBVersion(int value){
        editor.putInt("DBVersion",value);
        editor.apply();
    }
    public int getDBVersion(){
        // Returns 0 until a version has been stored.
        return sharedPreferences.getInt("DBVersion",0);
    }

    /**
     * A live player holds native state that no serializer can write, so it is kept in memory,
     * shared by every instance, rather than in the preferences file.
     */
    public void setObject(MediaPlayer mediaPlayer) {
        media = mediaPlayer;
    }

    public MediaPlayer getObject() {
        // With nothing stored, returns null, so callers must handle null.
        return media;
    }

    //Set And Get Song Name
    public void setNameOfSong(String value) {
        editor.putString("nameOfSong", value);
        editor.apply();
    }

    public String getNameOfSong() {
        return sharedPreferences.getString("nameOfSong", "");
    }

    //Set And Get Artist
    public void setArtistOfSong(String value) {
        editor.putString("artist", value);
        editor.apply();
    }

    public String getArtistOfSong() {
        return sharedPreferences.getString("artist", "");
    }

    //Set And Get Image Cover
    public void setImageOfSong(String value) {
        editor.putString("imageOfSong", value);
        editor.apply();
    }

    public String getImageOfSong() {
        return sharedPreferences.getString("imageOfSong", "");
    }

    //Get And Set current position
    public void setCurrentTimeOfSong(int value) {
        editor.putInt("CurrentTimeOfSong", value);
        editor.apply();
    }

    public int getCurrentTimeOfSong() {
        return sharedPreferences.getInt("CurrentTimeOfSong", 0);
    }


    //Get And Set duration
    public void setDurationOfSong(int value) {
        editor.putInt("DurationOfSong", value);
        editor.apply();
    }

    public int getDurationOfSong() {
        return sharedPreferences.getInt("DurationOfSong", 0);
    }

    //Get And Set ID
    public int getId() {
        return sharedPreferences.getInt("id", 0);
    }

    public void setId(int id) {
        editor.putInt("id", id);
        editor.apply();
    }

    //Get And Set Play Mode
    public Boolean isPlaying() {
        // Returns a boxed value that defaults to false when never set.
        return sharedPreferences.getBoolean("playing", false);
    }

    public void setPlaying(Boolean isPlaying) {
        editor.putBoolean("playing", isPlaying);
        editor.apply();
    }

    /**
     * Stored under "countSplash". RateDialog resets it to 0 on exit.
     */
    public int getCountclick() {
        return sharedPreferences.getInt("countSplash", 0);
    }

    public void setCountclick(int countSplash) {
        editor.putInt("countSplash", countSplash);
        editor.apply();
    }

    public int getStart() {
        return sharedPreferences.getInt("start", 0);
    }

    public void setStart(int start) {
        editor.putInt("start", start);
        editor.apply();
    }

    public int getNumOfExit() {
        return sharedPreferences.getInt("NumOfExit", 0);
    }

    public void setNumOfExit(int numOfExit) {
        editor.putInt("NumOfExit", numOfExit);
        editor.apply();
    }

}
