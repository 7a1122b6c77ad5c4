package com.galvilio.sdk.Bean;

import java.io.Serializable;

/**
 * A user as the server lists it in a login or info message: the logged-in user or a member of a
 * home. Text fields start empty, never null. Setters return this for chaining.
 */
public class User implements Serializable {
    public static final String TAG = "User";

    private int id;//用户ID
    private String username = "";//昵称
    private String email = "";//邮箱
    private String phone = "";//手机号
    private String headPic = "";//本地头像文件路径
    private String online = "";//"true" 在线, "false" 离线
    private String identity = "";//身份

    public int getId() {
        return id;
    }

    public User setId(int id) {
        this.id = id;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public User setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public User setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public User setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getHeadPic() {
        return headPic;
    }

    public User setHeadPic(String headPic) {
        this.headPic = headPic;
        return this;
    }

    public String getOnline() {
        return online;
    }

    public User setOnline(String online) {
        this.online = online;
        return this;
    }

    public String getIdentity() {
        return identity;
    }

    public User setIdentity(String identity) {
        this.identity = identity;
        return this;
    }
}
