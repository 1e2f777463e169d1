// Stand-in for the Facebook SDK's com.facebook.AccessToken: the signed-in stand-in account
// (id, name, email) that the "me" GraphRequest answers from.
package com.facebook;

public final class AccessToken {

    final String userId;
    final String name;
    final String email;

    public AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }
}
