/*
 * Stand-in for the in-app chat SDK's download screen (outside code that can't be had here): hands
 * the "url" extra to the system's download manager, under the "filename" extra.
 */
package com.dordavel.channel.plugin.android.activity.download;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dordavel.channel.plugin.android.util.ResUtils;

public class DownloadActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filename = getIntent().getStringExtra("filename");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getIntent().getStringExtra("url")))
                .setTitle(filename)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        Toast.makeText(this, ResUtils.getString("ch.download.started"), Toast.LENGTH_SHORT).show();
        finish();
    }
}
