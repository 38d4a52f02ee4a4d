/*
 * Stand-in for the in-app chat SDK's image viewer (outside code that can't be had here): shows the
 * file of the "fileId" extra, or the image at the "localFileUrl" extra.
 */
package com.dordavel.channel.plugin.android.activity.photo_album;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.network.ChannelServer;

public class PhotoAlbumActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        String url = getIntent().getStringExtra("localFileUrl");
        if (url == null) {
            File file = ChannelServer.get().getFile(getIntent().getStringExtra("fileId"));
            url = file != null ? file.getUrl() : null;
        }
        Glide.with(this).load(url).fitCenter().into(imageView);
    }
}
