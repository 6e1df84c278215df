package com.solmeto.salaraghilimusics.Entities;

/**
 * One row of the music table. image and file name assets; time is the length as MyDBHandler
 * formats it ("m:s ").
 */
public class Musics {
    private int id;
    private String name;
    private String image;
    private String file;
    private String artist;
    private String time;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
