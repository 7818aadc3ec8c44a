/*
 * Reads one page of a forum thread from its JSON into a list of posts, kept in the array's order.
 * A missing posts array leaves the list empty.
 */
package com.rennerel.mobileplatform.webservice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a forum thread: {"posts":[{"author":"", "message":"html", "time":""}, ...]}.
 */
public class ForumThread {

    public static class Post {
        public String author;
        public String message;
        public String time;

        /**
         * A missing key gives an empty string, as optString falls back to it.
         */
        public Post(JSONObject json) {
            author = json.optString("author");
            message = json.optString("message");
            time = json.optString("time");
        }
    }

    private ArrayList<Post> postList = new ArrayList<Post>();

    public ForumThread(JSONObject json) {
        JSONArray posts = json.optJSONArray("posts");
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            // An element that is not a JSON object is skipped, so the list may hold fewer posts
            // than the array.
            if (post != null) postList.add(new Post(post));
        }
    }

    /**
     * The caller gets the kept list itself, so its changes show here.
     */
    public ArrayList<Post> getPostList() {
        return postList;
    }
}
