/*
 * Gson model for a login error reply, holding a numeric status and message text.
 */
package com.yb.vpro.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponseErrorJSON implements Serializable   {
    private static final long serialVersionUID = 1L;
    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
}
