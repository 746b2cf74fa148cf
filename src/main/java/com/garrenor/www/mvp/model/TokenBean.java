/*
 * Wraps a single token string, given through its only constructor.
 */
package com.garrenor.www.mvp.model;

public class TokenBean {

        public String token;

    public TokenBean(String token) {
        this.token = token;
    }
}
