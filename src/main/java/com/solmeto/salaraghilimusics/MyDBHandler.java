/*
 * Supplies the app's music list from an SQLite database file that ships in the assets and is
 * copied into the app's database directory. getInstance builds the single handler, and its
 * constructor uses the version saved in SharedManager and whether the file exists to decide
 * whether to copy the file again. onOpen must run before getMusicInfo, because the query uses the
 * static connection that onOpen opens; close ends that connection. getMusicInfo turns each row
 * into a Musics object and loads the row's audio asset into a short-lived MediaPlayer to read the
 * track length.
 */
package com.solmeto.salaraghilimusics;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaPlayer;

import com.solmeto.salaraghilimusics.Entities.Musics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MyDBHandler extends SQLiteOpenHelper {
    private Context context;
    private SharedManager sharedManager;

    private static MyDBHandler instance; // single shared instance of this handler

    private static final String dbName = "data.db";
    private static final int dbVersion =1;
    private static final String tableName = "music";

    /**
     * Static connection shared by every caller; it is null until onOpen runs and stays non-null
     * but closed after close.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private static String dbLocation = ""; // directory holding the database file

    /**
     * Both hooks are empty: the tables come only from the copied asset file, and version changes
     * are handled in the constructor through SharedManager.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Keeps the application context, so the single instance does not hold an activity alive; later
     * calls return the first instance and ignore their argument.
     */
    public static MyDBHandler getInstance(Context context) {
        if (instance == null)
            instance = new MyDBHandler(context.getApplicationContext());
        return instance;
    }

    private MyDBHandler(Context context) {

        super(context,dbName,null,dbVersion);
        this.context = context;
        // Parent directory of the platform database path, with a trailing slash so that file names
        // can be appended directly.
        dbLocation =context.getDatabasePath(dbName).getParent()+"/";
        sharedManager = new SharedManager(context);
        int oldVersion = sharedManager.getDBVersion();
        // Copies again when the stored version is below dbVersion (0 on a first run) or the file
        // is missing; otherwise the existing file is kept.
        boolean needDeleteDB = !(oldVersion >= dbVersion && isExists());
        if (needDeleteDB) {
            // The version is saved before copying; if the copy fails the file is deleted, so the
            // existence check still forces a new copy on the next run.
            sharedManager.setDBVersion(dbVersion);
            checkDB();
        }


    }

    public  boolean isExists(){
        File file = new File(dbLocation + dbName);
        return file.exists();
    }
    private void checkDB(){
        try {
            File folder = new File(dbLocation);
            if (!folder.exists()) folder.mkdir();

            File file = new File(dbLocation + dbName);
            if (file.exists())
                file.delete();

            // The asset must have the same name as the database file.
            InputStream input = context.getAssets().open(dbName);
            OutputStream output = new FileOutputStream(file);

            copyDB(input, output);
        }catch (Exception e){
            // A partial copy is deleted, so the next run finds no file and copies again.
            new File(dbLocation + dbName).delete();
        }
    }
    /**
     * Copies in 1024-byte chunks until read reports end of stream, then closes both streams, also
     * when the copy fails, so callers must not reuse them.
     */
    public  void copyDB(InputStream inputStream,OutputStream outputStream) throws IOException{

        try{
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer))>0){
                outputStream.write(buffer,0,length);
            }
            outputStream.flush();
        }finally {
            outputStream.close();
            inputStream.close();
        }

    }

    @Override
    public void close() {

        if (sqLiteDatabase!= null)
            sqLiteDatabase.close();
    }

    /**
     * Returns early while the connection is open, so repeated calls reuse one connection; after
     * close it opens a new read-write connection at the copied path.
     */
    public void onOpen(){
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen())
            return;
        String path = dbLocation + dbName;
        sqLiteDatabase = SQLiteDatabase.openDatabase(path,null,SQLiteDatabase.OPEN_READWRITE);
    }

    public ArrayList<Musics> getMusicInfo(){
        ArrayList<Musics> musicsArrayList = new ArrayList<Musics>();
        Musics music;

        String query = "select  id,music,cover,file,artist from "+ tableName;
        // Reads every row of the table; columns are fetched by name, so their order in the query
        // does not matter.
        Cursor cursor = sqLiteDatabase.rawQuery(query,null);
        if (cursor.moveToFirst()){
            do {
                music = new Musics();
                music.setId(cursor.getInt(cursor.getColumnIndex("id")));
                music.setName(cursor.getString(cursor.getColumnIndex("music")));
                music.setImage(cursor.getString(cursor.getColumnIndex("cover")));
                music.setFile(cursor.getString(cursor.getColumnIndex("file")));
                music.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                MediaPlayer mediaPlayer = playSound(music.getFile());
                // Formats minutes and remaining seconds without zero padding: a 185000 ms track
                // gives 3 minutes and 185 - 180 = 5 seconds, so "3:5 " with a trailing space.
                music.setTime(String.format("%d:%d ",
                        TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration()),
                        TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration()))));
                // the player was only needed to read the duration
                mediaPlayer.release();
                musicsArrayList.add(music);
            }while (cursor.moveToNext());

        }
        cursor.close();

        return musicsArrayList;
    }
    /**
     * Opens the named asset and prepares a player on it synchronously; on an IOException it prints
     * the trace and still returns the player, unprepared.
     */
    private MediaPlayer playSound(String file) {
        MediaPlayer p = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(file);
            p.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            p.prepare();
        } catch (IOException ex) {
            System.err.println("An IOException was caught!");
            ex.printStackTrace();
        }
        return p;
    }

}
