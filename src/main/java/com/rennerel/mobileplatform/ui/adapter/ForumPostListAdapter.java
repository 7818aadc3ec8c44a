/*
 * Binds forum posts to RecyclerView rows inflated from list_item_forum_post. Each holder looks up
 * its three text views once, so binding a post only sets the author, time and rendered html.
 */
package com.rennerel.mobileplatform.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennerel.mobileplatform.R;
import com.rennerel.mobileplatform.webservice.ForumThread;

import java.util.ArrayList;

/**
 * The posts of a forum thread: author, time and the post's html. It shows the live list it is
 * given, so posts appended to it show after a notify call.
 */
public class ForumPostListAdapter extends RecyclerView.Adapter<ForumPostListAdapter.PostHolder> {
    private final Context context;
    /**
     * Not copied: the caller's list is shown as it stands. It may be null, which getItemCount
     * treats as empty.
     */
    private final ArrayList<ForumThread.Post> posts;

    public ForumPostListAdapter(Context context, ArrayList<ForumThread.Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostHolder(LayoutInflater.from(context).inflate(R.layout.list_item_forum_post, parent, false));
    }

    @Override
    public void onBindViewHolder(PostHolder holder, int position) {
        ForumThread.Post post = posts.get(position);
        holder.author.setText(post.author);
        holder.time.setText(post.time);
        // Html.fromHtml renders the post's markup as styled text, so tags show as formatting and
        // not as literal text.
        holder.message.setText(Html.fromHtml(post.message));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return posts == null ? 0 : posts.size();
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        final TextView author;
        final TextView time;
        final TextView message;

        PostHolder(View itemView) {
            super(itemView);
            author = (TextView) itemView.findViewById(R.id.text_view_post_author);
            time = (TextView) itemView.findViewById(R.id.text_view_post_time);
            message = (TextView) itemView.findViewById(R.id.text_view_post_message);
        }
    }
}
