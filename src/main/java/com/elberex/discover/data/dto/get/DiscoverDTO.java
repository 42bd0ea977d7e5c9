/*
 * Holds one discover as parsed from the server's answer into public fields. Each isX() method
 * returns the raw 0 or 1 number rather than a Boolean, so a caller gets the flag exactly as the
 * server sent it.
 */
package com.elberex.discover.data.dto.get;

import com.elberex.commonresources.data.api.Image;

import java.util.ArrayList;

/**
 * One discover video as the server sends it; the flags are 0 or 1.
 */
public class DiscoverDTO {

    public int id;
    public int categoryId;
    public String name;
    public String description;
    public int order;
    public Image image;
    public Video video;
    /**
     * Unlike the other numbers this is boxed, so an answer without a duration leaves it null
     * instead of 0.
     */
    public Integer duration;
    public ArrayList<String> tags;
    public int likes;
    public int views;
    public int isNew;
    public int allowCommenting;
    public int isViewed;
    public int isLiked;
    public long updatedAt;
    public int isFavorite;
    public int countComments;
    public int countNewComments;
    public int isCommented;

    public int isNew() {
        return isNew;
    }

    public int isViewed() {
        return isViewed;
    }

    public int isLiked() {
        return isLiked;
    }

    public int isFavorite() {
        return isFavorite;
    }

    public int isCommented() {
        return isCommented;
    }
}
