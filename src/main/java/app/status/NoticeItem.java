/*
 * Plain record for one notice entry: timing, an ordering key, a type code, a priority and display
 * and link text, with no behavior of its own.
 */
package app.status;

public class NoticeItem extends BaseRecord {

    //timestamp
    public long timestamp;
    public long expires_at;

    public long order;
    public String key;

    //  - 200: reservation
    public static final int TYPE_RESERVATION = 200;

    //  - 300: message
    public static final int TYPE_MESSAGE = 300;

    //  - 900: alert
    public static final int TYPE_ALERT = 900;

    public int type;

    //priority  1 low
    //          5 default
    //         10 high
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_DEFAULT = 5;
    public static final int PRIORITY_HIGH = 10;

    /**
     * Nothing here checks this against the PRIORITY_ constants, which give the scale 1, 5 and 10.
     */
    public int priority;
    public int collapse;


    //view
    public String title;
    public String text;
    public String message;

    //uri
    public String ref;
    public String link;

}
