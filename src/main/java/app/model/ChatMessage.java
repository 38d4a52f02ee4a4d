package app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One message of a reservation's chat as the database keeps it: the text, whether the user sent
 * it, and when.
 */
public class ChatMessage {
    public String text;
    public boolean is_user;
    public long timestamp;

    /** For the database's mapping. */
    public ChatMessage() {
    }

    /** A message written now. */
    public ChatMessage(String text, boolean isUser) {
        this.text = text;
        this.is_user = isUser;
        this.timestamp = System.currentTimeMillis();
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("text", text);
        map.put("is_user", is_user);
        map.put("timestamp", timestamp);
        return map;
    }
}
