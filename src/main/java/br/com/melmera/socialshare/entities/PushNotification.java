/*
 * Plain data holder for one push notification: a numeric id and a string message id, the owning
 * user's id, title, body, a type and a URL, read and alert flags, and two long timestamps. There
 * is no logic; every field has a matching getter and setter. Because it implements Serializable,
 * an instance can travel as one value, for example as an Intent extra.
 */
package br.com.melmera.socialshare.entities;

import java.io.Serializable;

public class PushNotification implements Serializable {

    private int id;
    private String messageId;
    private String userId;
    private String title;
    private String body;
    private String type;
    private String url;
    private boolean read;
    /**
     * This and dateLocal are two separate long timestamps, and nothing in this class converts
     * between them or keeps them in step, so each caller decides which one it sets.
     */
    private long date;
    private long dateLocal;
    private boolean alert;

    /**
     * Leaves every field at its Java default, 0, false or null, until a setter fills it.
     */
    public PushNotification() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDateLocal() {
        return dateLocal;
    }

    public void setDateLocal(long dateLocal) {
        this.dateLocal = dateLocal;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }
}
