/*
 * Stand-in for com.facebook.model.GraphObject of the Facebook SDK 3.x: a Graph API object backed by
 * its JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

    JSONObject getInnerJSONObject();

    final class Factory {
        private Factory() {
        }

        public static GraphUser create(final JSONObject json) {
            return new GraphUser() {
                @Override
                public JSONObject getInnerJSONObject() {
                    return json;
                }

                @Override
                public String getId() {
                    return json.optString("id", null);
                }

                @Override
                public String getName() {
                    return json.optString("name", null);
                }
            };
        }
    }
}
