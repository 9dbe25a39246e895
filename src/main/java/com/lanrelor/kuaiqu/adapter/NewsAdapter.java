/*
 * Lists news items with an image, a title and a date, bound from NewsModel entries supplied
 * through setModels. Images load through Glide with one drawable used both as placeholder and as
 * error image. Tapping an item opens NewsMessageActivity with the item's post URL.
 */
package com.lanrelor.kuaiqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.model.NewsModel;
import com.lanrelor.kuaiqu.ui.activity.NewsMessageActivity;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * This must be set through setModels before layout, because getItemCount reads its size.
     */
    private List<NewsModel> models;

    public NewsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NewsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewsModel news = models.get(position);
        NewsHolder newsHolder = (NewsHolder) holder;
        // img_news is shown while the image loads and stays if the load fails.
        Glide.with(context).load(news.image_url)
                .placeholder(R.drawable.img_news).error(R.drawable.img_news)
                .into(newsHolder.newsImage);
        newsHolder.titleText.setText(news.title);
        // Keeps only the text before the first T. For example, a value shaped yyyy-MM-ddTHH:mm:ss
        // shows as yyyy-MM-dd; a value with no T is shown whole. updated_at must not be null.
        newsHolder.timeText.setText(news.updated_at.split("T")[0]);

        newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only post_url is passed to the detail screen.
                context.startActivity(new Intent(context,NewsMessageActivity.class)
                        .putExtra("url",news.post_url));
            }
        });
    }


    private class NewsHolder extends RecyclerView.ViewHolder {

        private ImageView newsImage;
        private TextView titleText, timeText;

        public NewsHolder(View view) {
            super(view);
            newsImage = view.findViewById(R.id.image);
            titleText = view.findViewById(R.id.title);
            timeText = view.findViewById(R.id.time);
        }
    }

    public void setModels(List<NewsModel>models) {
        this.models = models;
    }

}
