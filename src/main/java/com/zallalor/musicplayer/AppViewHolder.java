/*
 * Holds the logo image, name text and card layout of one app row, looking each view up once by id
 * so binding code can set them directly.
 */
package com.zallalor.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public ImageView logoImage;
    public TextView nameText;
    public RelativeLayout cardLayout;

    public AppViewHolder(View v) {
        super(v);
        logoImage = v.findViewById(R.id.imglogo);
        nameText = v.findViewById(R.id.txtname);
        cardLayout = v.findViewById(R.id.rel_cardList);
    }
}
