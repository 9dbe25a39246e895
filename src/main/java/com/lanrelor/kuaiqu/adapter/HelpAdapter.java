/*
 * Lists help topics by title from HelperModel entries supplied through setModels. Tapping a topic
 * opens HelpExplainActivity and passes that entry's post URL and title as intent extras. The
 * adapter keeps no other state.
 */
package com.lanrelor.kuaiqu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.model.HelperModel;
import com.lanrelor.kuaiqu.ui.activity.HelpExplainActivity;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * This must be set through setModels before layout, because getItemCount reads its size.
     */
    private List<HelperModel> models;

    public HelpAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML layout params, so full width and wrap-content
        // height are set explicitly here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_help, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HelpHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HelperModel model = models.get(position);
        HelpHolder helpHolder = (HelpHolder) holder;
        helpHolder.titleText.setText(model.title);
        // The model is captured as final per bind, so a recycled row always opens the entry it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are named url and title and carry post_url and title from the model.
                context.startActivity(new Intent(context,HelpExplainActivity.class)
                        .putExtra("url",model.post_url).putExtra("title",model.title));
            }
        });
    }

    private class HelpHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public HelpHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title);
        }
    }

    public void setModels(List<HelperModel>models) {
        this.models = models;
    }
}
