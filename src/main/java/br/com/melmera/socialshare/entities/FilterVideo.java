/*
 * Carries the search parameters for the video list. It has no setters, so a value is fixed once
 * built. SearchPlaylistActivity builds one with an empty query, video type "2" and a playlist id
 * in the channelId slot.
 */
package br.com.melmera.socialshare.entities;

public class FilterVideo {

    private String query;
    private String videoType;
    /**
     * The value is not always a channel id, because SearchPlaylistActivity stores a playlist id
     * here.
     */
    private String channelId;
    private String title;
    private String description;
    private String image;

    /**
     * The no-arg constructor leaves all six fields null.
     */
    public FilterVideo() {
    }

    public FilterVideo(String query, String videoType, String channelId,
            String title, String description, String image) {
        this.query = query;
        this.videoType = videoType;
        this.channelId = channelId;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getQuery() {
        return query;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
