// Stand-in for the chat SDK's message body: the common type of text and image bodies.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {

    /** The body as kept in the device's chat database. */
    abstract JSONObject toJson() throws JSONException;
}
