/*
 * Describes one share target: an id, a Drawable icon, a title, a package name and an activity
 * name, all set by the constructor. It holds a Drawable and a CharSequence and does not extend
 * Model. Getters return the stored references.
 */
package kr.co.priratra.neivee.models;

import android.graphics.drawable.Drawable;

public class ShareItem {
    public int id;
    public Drawable image;
    public CharSequence title;
    public String packageName;
    public String activityInfoName;

    /**
     * The last parameter, name, fills activityInfoName.
     */
    public ShareItem(int id, Drawable image, CharSequence title, String packageName, String name) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.packageName = packageName;
        this.activityInfoName = name;
    }

    public String getActivityInfoName() {
        return activityInfoName;
    }

    public int getId() {
        return id;
    }

    public Drawable getImage() {
        return image;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getTitle() {
        return title;
    }
}
