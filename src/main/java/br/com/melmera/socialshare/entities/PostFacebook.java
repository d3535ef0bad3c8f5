/*
 * Target type for Gson when reading a Facebook post from JSON. @SerializedName maps created_time
 * and full_picture, and the nested Likes and Summary classes mirror likes.summary.total_count.
 * There are no setters, so only deserialization fills the fields, and keys missing from the JSON
 * leave them null or 0.
 */
package br.com.melmera.socialshare.entities;

import com.google.gson.annotations.SerializedName;

public class PostFacebook {

    private String id;
    private String message;
    @SerializedName("created_time")
    private String createdTime;
    private String link;
    @SerializedName("full_picture")
    private String fullPicture;
    private Likes likes;

    public PostFacebook() {
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getLink() {
        return link;
    }

    public String getFullPicture() {
        return fullPicture;
    }

    public Likes getLikes() {
        return likes;
    }

    /**
     * When the post JSON has no likes or summary object, getLikes or getSummary return null.
     * Callers reading total_count must check each level first.
     */
    public static class Likes {
        private Summary summary;

        public Summary getSummary() {
            return summary;
        }
    }

    public static class Summary {
        @SerializedName("total_count")
        private int totalCount;

        public int getTotalCount() {
            return totalCount;
        }
    }
}
