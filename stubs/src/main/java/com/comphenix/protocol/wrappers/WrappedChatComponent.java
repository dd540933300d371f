// Stand-in for ProtocolLib (4.x): a chat component held as its JSON text.
package com.comphenix.protocol.wrappers;

import com.google.gson.JsonObject;

public class WrappedChatComponent {
    private final String json;

    private WrappedChatComponent(String json) {
        this.json = json;
    }

    /**
     * The JSON is kept unparsed, unlike ProtocolLib, which parses it.
     */
    public static WrappedChatComponent fromJson(String json) {
        return new WrappedChatComponent(json);
    }

    /** A plain text component: {"text":"..."}. */
    public static WrappedChatComponent fromText(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        return new WrappedChatComponent(object.toString());
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return "WrappedChatComponent[json=" + json + "]";
    }
}
