// Stand-in for the Facebook SDK's LoginResult: the token and permissions of a successful login
// (the project only logs it).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginResult {

    private final AccessToken accessToken;
    private final List<String> permissions;

    /**
     * The SDK's LoginResult also offers getters; this one only prints.
     */
    LoginResult(AccessToken accessToken, Collection<String> permissions) {
        this.accessToken = accessToken;
        this.permissions = permissions == null ? new ArrayList<>() : new ArrayList<>(permissions);
    }

    @Override
    public String toString() {
        return "LoginResult{accessToken=" + accessToken + ", permissions=" + permissions + "}";
    }
}
