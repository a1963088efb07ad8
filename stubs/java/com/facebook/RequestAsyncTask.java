/*
 * Stand-in for com.facebook.RequestAsyncTask of the Facebook SDK 3.x: runs requests off the main
 * thread and hands each response to its request's callback on the main thread.
 */
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

    private final Request[] requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = requests;
    }

    @Override
    protected List<Response> doInBackground(Void... params) {
        List<Response> responses = new ArrayList<Response>();
        for (Request request : requests) {
            responses.add(request.executeAndWait());
        }
        return responses;
    }

    @Override
    protected void onPostExecute(List<Response> responses) {
        for (int i = 0; i < requests.length; i++) {
            requests[i].complete(responses.get(i));
        }
    }
}
