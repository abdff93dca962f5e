// Stand-in for the chat SDK's options: auto login (a saved session logs back in on init) and the invitation flag.
package com.hyphenate.chat;

public class EMOptions {

    boolean mAutoLogin = true;
    boolean mAcceptInvitationAlways = true;

    public void setAutoLogin(boolean autoLogin) {
        mAutoLogin = autoLogin;
    }

    public void setAcceptInvitationAlways(boolean value) {
        mAcceptInvitationAlways = value;
    }
}
