/*
 * Sends friend add, accept and delete notices as push broadcasts, and keeps two saved yes/no flags
 * for friend-list changes and new invitations. getInstance hands out one lazily created object
 * until doLogout clears it; the next call then builds a fresh one with no listeners. Each push
 * method builds a PushPost aimed at a single client id. It puts the logged-in user's id under a
 * key that names the action, then hands the post to BaseRequest.doPost with no response class,
 * cache file or callback, so the caller learns nothing about delivery. The flags live in ConfigMng
 * rather than in this object, so they outlast doLogout.
 */
package com.zenvatia.sdk.contact;

import com.zenvatia.sdk.bean.PushPost;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.mng.ConfigMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.MLog;

import java.util.HashMap;
import java.util.Map;

public class ContactMng {

    /**
     * Shared instance; it is null before the first getInstance call and again after doLogout.
     */
    private static ContactMng mInstance;

    /**
     * Public, so code outside this class can read it; this class only stores it through the
     * setters below.
     */
    public OnContactInvitedListener mInvitedListener;
    public OnFriendChangedListener mFriendChangedListener;

    public interface OnContactInvitedListener{
        public void onInvited(String userId);
    }

    public interface OnFriendChangedListener{
        public void onFriendChanged(String userId);
    }

    public static ContactMng getInstance(){
        if(mInstance == null){
            mInstance = new ContactMng();
        }
        return mInstance;
    }

    /**
     * The receiver finds the sender's id under the key "add_friend_id". An exception while
     * building or queuing the request is logged and swallowed.
     */
    public void addFriendPush(String clientId){
        try {
            PushPost pushPost = new PushPost();
            pushPost.alert = "";
            String []tags = new String[1];
            tags[0] = clientId;
            pushPost.targets = tags;

            Map<String, String> parameters = new HashMap<String, String>();
            // Concatenating with "" turns the id into a String, because the parameter map only
            // holds strings.
            parameters.put("add_friend_id", "" + UserMng.getInstance().getLoginUserId());
            pushPost.parameters = parameters;

            // Null response class, cache file and callback make this fire-and-forget: no outcome
            // reaches the caller.
            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("BROADCAST_VIA_JPUSH"), null, pushPost, null, null);
        }catch(Exception e){
            MLog.e("ContactMng addFriend Exception msg = " + e.getMessage());
        }
    }

    /**
     * Same request as addFriendPush, except that the sender id goes under "accept_friend_id".
     */
    public void agreeFriendPush(String clientId){

        try {
            PushPost pushPost = new PushPost();
            pushPost.alert = "";
            String []tags = new String[1];
            tags[0] = clientId;
            pushPost.targets = tags;

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("accept_friend_id", "" + UserMng.getInstance().getLoginUserId());
            pushPost.parameters = parameters;

            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("BROADCAST_VIA_JPUSH"), null, pushPost, null, null);
        }catch(Exception e){
            MLog.e("ContactMng agreeFriend Exception msg = " + e.getMessage());
        }
    }

    /**
     * Same request again, with the sender id under "del_friend_id".
     */
    public void delFriendPush(String clientId){
        try {
            PushPost pushPost = new PushPost();
            pushPost.alert = "";
            String []tags = new String[1];
            tags[0] = clientId;
            pushPost.targets = tags;

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("del_friend_id", "" + UserMng.getInstance().getLoginUserId());
            pushPost.parameters = parameters;

            BaseRequest.getInstance().doPost(UrlMng.getUrlByName("BROADCAST_VIA_JPUSH"), null, pushPost, null, null);
        }catch(Exception e){
            MLog.e("ContactMng agreeFriend Exception msg = " + e.getMessage());
        }
    }

    /**
     * The flag is saved through ConfigMng, so it stays set across doLogout until resetFriendFlag
     * clears it.
     */
    public void setFriendChanged(){
        ConfigMng.getInstance().saveBoolean("friend_changed", true);
    }

    public boolean hasFriendChanged(){
        // Reads false if the flag has never been saved.
        return ConfigMng.getInstance().loadBoolean("friend_changed", false);
    }

    public void resetFriendFlag(){
        ConfigMng.getInstance().saveBoolean("friend_changed", false);
    }
    
    public void setNewInvite(){
        ConfigMng.getInstance().saveBoolean("new_apply", true);
    }

    public void resetNewInvite(){
        ConfigMng.getInstance().saveBoolean("new_apply", false);
    }

    /**
     * Reads false until setNewInvite has stored true.
     */
    public boolean hasNewInvite(){
        return ConfigMng.getInstance().loadBoolean("new_apply", false);
    }

    public void setContactInvitedListener(OnContactInvitedListener listener){
        this.mInvitedListener = listener;
    }

    public void setOnFriendChangedListener(OnFriendChangedListener listener){
        this.mFriendChangedListener = listener;
    }

    /**
     * Only drops the shared reference, so the next getInstance builds a new object and listeners
     * must be set again. Objects that callers already hold keep working.
     */
    public void doLogout(){
        mInstance = null;
    }
}
