// Stand-in for the chat SDK's image body: the local file and the address of the copy the local chat server stores.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMImageMessageBody extends EMMessageBody {

    String mFileName = "";
    String mLocalUrl = "";
    String mThumbnailLocalPath = "";
    String mRemoteUrl = "";
    String mThumbnailUrl = "";

    /**
     * Package-private and without arguments here, whereas the SDK's public constructor takes the
     * image File.
     */
    EMImageMessageBody() {
    }

    public String getLocalUrl() {
        return mLocalUrl;
    }

    public String thumbnailLocalPath() {
        return mThumbnailLocalPath;
    }

    public String getRemoteUrl() {
        return mRemoteUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", mFileName).put("local", mLocalUrl).put("thumb_local", mThumbnailLocalPath)
                .put("remote", mRemoteUrl).put("thumb_remote", mThumbnailUrl);
    }

    static EMImageMessageBody fromJson(JSONObject o) {
        EMImageMessageBody body = new EMImageMessageBody();
        body.mFileName = o.optString("name");
        body.mLocalUrl = o.optString("local");
        body.mThumbnailLocalPath = o.optString("thumb_local");
        body.mRemoteUrl = o.optString("remote");
        body.mThumbnailUrl = o.optString("thumb_remote");
        return body;
    }
}
