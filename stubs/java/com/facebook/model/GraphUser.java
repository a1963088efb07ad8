/*
 * Stand-in for com.facebook.model.GraphUser of the Facebook SDK 3.x: a Graph API user.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getId();

    String getName();
}
