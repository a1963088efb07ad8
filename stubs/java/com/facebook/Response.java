/*
 * Stand-in for com.facebook.Response of the Facebook SDK 3.x: the outcome of one Graph request,
 * either a graph object or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final Request request;
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(Request request, GraphObject graphObject, FacebookRequestError error) {
        this.request = request;
        this.graphObject = graphObject;
        this.error = error;
    }

    public Request getRequest() {
        return request;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
