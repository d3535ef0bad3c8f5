/*
 * Plain Serializable data holder for one item with an int id, title, description, URL, a long
 * creation time and a read flag; getters and setters are its whole behaviour.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

public class Resposta implements Serializable {

    private int id;
    private String title;
    private String description;
    private String url;
    /**
     * No unit is fixed here; the value is stored exactly as the caller gives it.
     */
    private long createdAt;
    private boolean read;

    /**
     * Fields start at their defaults, so read stays false and the strings stay null until the
     * setters run.
     */
    public Resposta() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
