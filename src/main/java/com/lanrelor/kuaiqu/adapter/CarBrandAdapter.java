/*
 * Shows car brands in a list grouped by letter, with a letter header above the first brand of each
 * group. Each row binds a model from a list supplied through setModels. A tap reports the brand's
 * id and icon to an IndexedStringListener. getPositionForLetter maps an index letter to a row, so
 * a side index can scroll the list to that group.
 */
package com.lanrelor.kuaiqu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.callback.IndexedStringListener;
import com.lanrelor.kuaiqu.model.ICarListBrandModel;

import java.util.List;

public class CarBrandAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * This must be set through setModels before layout, because getItemCount reads its size.
     */
    private List<ICarListBrandModel> models;
    private IndexedStringListener listener;

    public CarBrandAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Scans from the top and returns the first index whose word starts with letter, skipping rows
     * with an empty word. It returns -1 when no row matches or the list is empty. For example,
     * words [A, "", B] with letter B give 2.
     */
    public int getPositionForLetter(char letter) {
        int position = -1;

        for (int i = 0; i < models.size(); i++) {
            if (!TextUtils.isEmpty(models.get(i).word) && models.get(i).word.toCharArray()[0] == letter) {
                position = i;
                break;
            }
        }

        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_car_list, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BrandHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ICarListBrandModel brand = models.get(position);
        BrandHolder brandHolder = (BrandHolder) holder;
        // Only rows with a non-empty word show the header. Both branches set visibility so a
        // recycled holder does not keep the previous row's header state.
        if (TextUtils.isEmpty(brand.word)) {
            brandHolder.titleLayout.setVisibility(View.GONE);
        } else {
            brandHolder.titleText.setText(brand.word);
            brandHolder.titleLayout.setVisibility(View.VISIBLE);
        }
        // If the icon fails to load, the img_news drawable is shown instead.
        Glide.with(context).load(brand.icon).error(R.drawable.img_news).into(brandHolder.brandIcon);
        brandHolder.brandName.setText(brand.brand);
        brandHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be set before any tap. It receives the brand's id and icon, not
                // the row position.
                listener.onItemSelected(brand.id,brand.icon);
            }
        });
    }

    private class BrandHolder extends RecyclerView.ViewHolder {

        private TextView titleText, brandName;
        private ImageView brandIcon;
        private LinearLayout titleLayout, brandsLayout;

        public BrandHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title);
            brandName = view.findViewById(R.id.name);
            brandIcon = view.findViewById(R.id.icon);
            titleLayout = view.findViewById(R.id.titleLay);
            brandsLayout = view.findViewById(R.id.brandsLay);
        }

    }

    public void setListener(IndexedStringListener listener) {
        this.listener = listener;
    }

    public void setModels(List<ICarListBrandModel>models) {
        this.models = models;
    }

}
