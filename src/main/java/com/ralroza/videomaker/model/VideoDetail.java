/*
 * Carries one video between screens as a Parcelable, written and read field by field in a fixed
 * order. Equality compares all six fields, while the hash uses only id and path, which equal
 * objects always share. Ordering uses title and path alone, so two videos with different ids but
 * the same title and path compare as 0 yet are not equal.
 */
package com.ralroza.videomaker.model;

import android.content.ContentUris;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

/**
 * One video: its MediaStore row id (-1 when it has none), title, path, size in pixels and
 * duration in milliseconds. Videos sort by title, ignoring case, then by path.
 */
public class VideoDetail implements Parcelable, Comparable<VideoDetail> {
    private int id;
    private String title;
    private String path;
    private int width;
    private int height;
    private long duration;

    public VideoDetail(int id, String title, String path, int width, int height, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    private VideoDetail(Parcel in) {
        // Reads in the order writeToParcel writes: id, title, path, width, height, duration; a
        // change to one must be made to both.
        this(in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readLong());
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    /**
     * path feeds hashCode, equals and compareTo, so changing it changes where the object belongs
     * in hashed or sorted collections.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The file's name, e.g. "clip.mp4" for "/a/b/clip.mp4".
     */
    public String getName() {
        return new File(path).getName();
    }

    /**
     * The URI of the video's MediaStore row; meaningful only when the id is not -1.
     */
    public String getUriString() {
        // Appends id to the external video content URI, so id 42 gives that URI ending in /42.
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id).toString();
    }

    @Override
    public int compareTo(@NonNull VideoDetail o) {
        // A missing title sorts as an empty one.
        int result = (title == null ? "" : title).compareToIgnoreCase(o.title == null ? "" : o.title);
        return result != 0 ? result : path.compareTo(o.path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoDetail)) return false;
        VideoDetail that = (VideoDetail) o;
        return id == that.id && width == that.width && height == that.height
                && duration == that.duration && TextUtils.equals(title, that.title)
                && TextUtils.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        // id 3 with path hash h gives 93 + h; a null path counts as 0.
        return 31 * id + (path == null ? 0 : path.hashCode());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    /**
     * Required by Parcelable; getParcelableExtra in VideoCutter uses it to rebuild the video.
     */
    public static final Creator<VideoDetail> CREATOR = new Creator<VideoDetail>() {
        @Override
        public VideoDetail createFromParcel(Parcel in) {
            return new VideoDetail(in);
        }

        @Override
        public VideoDetail[] newArray(int size) {
            return new VideoDetail[size];
        }
    };
}
