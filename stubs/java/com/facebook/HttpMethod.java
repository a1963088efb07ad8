/*
 * Stand-in for com.facebook.HttpMethod of the Facebook SDK 3.x.
 */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
