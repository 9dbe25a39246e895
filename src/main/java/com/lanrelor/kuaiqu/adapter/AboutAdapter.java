/*
 * Builds a fixed three-row contact list showing the website, support email and service phone, all
 * read from static fields on App. Each row is bound by position, and tapping it starts a matching
 * intent. The website row opens a browser. The email row opens a mail-app chooser. The phone row
 * shows a confirmation dialog, and the call is placed only from that dialog's confirm handler,
 * which the constructor sets up once.
 */
package com.lanrelor.kuaiqu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.kuaiqu.R;
import com.lanrelor.kuaiqu.dialog.DefaultDialogFactory;
import com.lanrelor.kuaiqu.dialog.DialogFactory;
import com.lanrelor.kuaiqu.util.App;
import com.lanrelor.kuaiqu.util.DensityUtils;

public class AboutAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Created once in the constructor and reused for every tap on the phone row.
     */
    private Dialog confirmDialog;
    private DialogFactory dialogFactory;

    public AboutAdapter(Activity activity) {
        this.activity = activity;

        dialogFactory = new DefaultDialogFactory();

        // The handler reads confirmDialog only when clicked, after the constructor has assigned
        // it, so the dialog can dismiss itself before the call intent starts.
        confirmDialog = dialogFactory.createAlertDialog(activity, "您确定要拨打客服电话吗?", new View.OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(View v) {
                confirmDialog.dismiss();
                // ACTION_CALL dials straight away rather than opening the dialer, so this
                // confirmation is the only step before the call goes out.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + App.servicePhone);
                intent.setData(data);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is fixed and must match cases 0 to 2 in both switches of onBindViewHolder.
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so width is set to full
        // and height to 52dp, converted to pixels for the device density.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_about, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(activity,52.0f)));
        return new AboutHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AboutHolder viewHolder = (AboutHolder) holder;
        switch (position) {
            case 0:
                viewHolder.title.setText("官方网站");
                viewHolder.web.setText(App.websiteUrl);
                viewHolder.web.setVisibility(View.VISIBLE);
                // Every row shows its value text and hides the arrow.
                viewHolder.arrow.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.title.setText("电子邮箱");
                viewHolder.web.setText(App.supportEmail);
                viewHolder.web.setVisibility(View.VISIBLE);
                viewHolder.arrow.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.title.setText("客服电话");
                viewHolder.web.setText(App.servicePhone);
                viewHolder.web.setVisibility(View.VISIBLE);
                viewHolder.arrow.setVisibility(View.GONE);
                break;
        }

        // The listener captures the bound position, which stays valid because the three rows never
        // move.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        // The scheme is prepended here, so websiteUrl must be stored without one.
                        Uri uri = Uri.parse("http://"+App.websiteUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        // The address goes both into the mailto URI and into the CC extra. The
                        // chooser lets the user pick a mail app each time.
                        Uri mailAddress = Uri.parse("mailto:"+App.supportEmail);
                        String[] mailArray = {App.supportEmail};
                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO,mailAddress);
                        mailIntent.putExtra(Intent.EXTRA_CC,mailArray);
                        activity.startActivity(Intent.createChooser(mailIntent,"请选择邮件类应用"));
                        break;
                    case 2:
                        // This only shows the dialog; the call itself starts from the handler
                        // built in the constructor.
                        confirmDialog.show();
                        break;
                }
            }
        });
    }

    private class AboutHolder extends RecyclerView.ViewHolder {

        private TextView web, title;
        private ImageView arrow;

        private AboutHolder(View view) {
            super(view);

            arrow = view.findViewById(R.id.right);
            title = view.findViewById(R.id.title);
            web = view.findViewById(R.id.web);

        }
    }


}
