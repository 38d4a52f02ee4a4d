/*
 * Stand-in for OssLicensesMenuActivity (com.google.android.gms.oss.licenses): the open-source
 * licences screen, whose library (and its build plug-in) no registry serves. A plain list of the
 * open-source libraries the app is built with.
 */
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class OssLicensesMenuActivity extends AppCompatActivity {
    private static final String[] LIBRARIES = {
            "AndroidX (AppCompat, RecyclerView, ConstraintLayout, CardView, GridLayout, SwipeRefreshLayout, "
                    + "Lifecycle, WorkManager, MultiDex, ExifInterface)",
            "Material Components for Android", "FlexboxLayout", "Firebase", "Butter Knife", "Glide", "Lottie",
            "Logger", "RxJava", "RxAndroid", "RxLifecycle", "RxPreferences", "Phrase", "Moshi", "Retrofit",
            "OkHttp", "ThreeTenABP", "Kotlin Standard Library"
    };

    private static String activityTitle;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) setTitle(activityTitle);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));
        setContentView(list);
    }
}
