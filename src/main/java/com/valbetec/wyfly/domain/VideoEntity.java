/*
 * Plain holder for one video's id, duration, file path, size and title.
 */
package com.valbetec.wyfly.domain;

public class VideoEntity {

    public int     ID;

    public int duration;

    public String filePath;

    public int     size;

    public String title;
}
