/*
 * Holds the display and routing fields of one push message, filled either from a plain data map or
 * from a Firebase RemoteMessage. Both constructors pass the body through parseBody, and unset
 * fields stay null, or 0 for badgeCount.
 */
package app.notification;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.priratra.neivee.models.Model;

public class NotificationPayload extends Model {

    public String title;
    public String bodyText;
    public String summary;
    public String info;
    public String tag;
    public String category;
    public int badgeCount;
    public String color;

    public String clickAction;
    public String uri;
    public String imageUrl;

    public NotificationPayload(@NonNull Map<String,String> data){

        tag = data.get("tag");
        category = data.get("category");
        title = data.get("title");
        parseBody( data.get("body") );
        summary = data.get("summary");
        info = data.get("info");
        // A badge such as "3" gives 3; a non-numeric value such as "3a" is ignored and badgeCount
        // stays 0.
        try {
            String badge = data.get("badge");
            if(!TextUtils.isEmpty(badge)){
                badgeCount = Integer.parseInt(badge);
            }

        }catch (NumberFormatException e){
        }
        String soundName = data.get("sound");
        color = data.get("color");

        clickAction = data.get("click_action");
        uri = data.get( "uri" );
        imageUrl = data.get( "image_url" );


    }

    public final void parseBody(String body) {

        // Any exception is only printed, leaving bodyText as it was before the call.
        try {

            if(body != null) {

                Pattern p = Pattern.compile("(?i)(https?)");
                Matcher m = p.matcher(body);

                // A body containing "http" or "https" anywhere, case-insensitive, is treated as
                // HTML and reduced to plain text; otherwise only &gt; is unescaped.
                if (m.find()) {
                    // FROM_HTML_MODE_LEGACY is passed from Android N on, where the one-argument
                    // fromHtml is deprecated; both return styled text whose toString drops the
                    // tags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        bodyText = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString();
                    } else {
                        bodyText = Html.fromHtml(body).toString();
                    }
                } else {
                    bodyText = body.replaceAll("&gt;", ">");
                }

            }else{
                bodyText = null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public NotificationPayload(@NonNull RemoteMessage msg){

        //notification
        RemoteMessage.Notification notice = msg.getNotification();
        // Title, body, color, click action and tag come only from the notification part; without
        // one they stay null.
        if(notice != null){
            title = notice.getTitle();
            parseBody( notice.getBody() );
            color = notice.getColor();
            clickAction = notice.getClickAction();
            String soundName = notice.getSound();
            tag = notice.getTag();
        }

        //data
        Map<String,String> data = msg.getData();
        uri = data.get("uri");
        imageUrl = data.get("image_url");
        // The data map's click_action is a fallback used only when the notification part gave
        // none.
        if ( TextUtils.isEmpty(clickAction) ){
            clickAction = data.get("click_action");
        }
        // badgeCount is never set on this path and stays 0.
        info = data.get("info");
        category = data.get("category");
        summary = data.get("summary");

    }

}
