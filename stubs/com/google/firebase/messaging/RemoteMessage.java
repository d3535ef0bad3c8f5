// Stand-in for Firebase Cloud Messaging (not served): one received push message with its data and notification parts.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String title, body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from, to, messageId, messageType;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, String to, String messageId, String messageType,
                         Map<String, String> data, Notification notification) {
        this.from = from;
        this.to = to;
        this.messageId = messageId;
        this.messageType = messageType;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    /**
     * Gives back the map it was built with, null included, whereas the real getData gives an empty
     * map when a message has no data.
     */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
