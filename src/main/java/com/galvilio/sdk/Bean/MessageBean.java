/*
 * Serializable message record with an id and four text fields (date, title, message, info), set
 * through setters that return this for chaining.
 */
package com.galvilio.sdk.Bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
    /**
     * The date is kept as plain text, with no parsing or format check here.
     */
    private String date;
    private String title;
    private String message;
    private String info;
    private int id;

    public MessageBean setId(int id) {
        this.id = id;
        return this;
    }

    public MessageBean setDate(String date) {
        this.date = date;
        return this;
    }

    public MessageBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageBean setInfo(String info) {
        this.info = info;
        return this;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getInfo() {
        return info;
    }

    public int getId() {
        return id;
    }
}
