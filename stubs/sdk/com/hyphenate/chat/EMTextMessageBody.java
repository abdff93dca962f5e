// Stand-in for the chat SDK's text body.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMTextMessageBody extends EMMessageBody {

    private final String mMessage;

    /**
     * Package-private here, whereas the SDK's constructor is public.
     */
    EMTextMessageBody(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("text", mMessage);
    }
}
