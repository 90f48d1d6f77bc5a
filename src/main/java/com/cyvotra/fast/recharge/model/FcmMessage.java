/*
 * Holds one message record with an int id and a string date, text, title and sender. The id is 0
 * until set, and dateTime is text rather than a parsed date.
 */
package com.cyvotra.fast.recharge.model;

public class FcmMessage {

    private int id;
    private String dateTime;
    private String message;
    private String title;
    private String sender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
