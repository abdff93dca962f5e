/*
 * Turns numeric status codes from login and registration responses into localized messages read
 * through GMICApp.getStringById. Each method switches on the code and falls back to the generic
 * data error string for any code it does not list, so the empty initial value is never returned.
 */
package com.zenvatia.login.data;

import com.zenvatia.login.R;
import com.zenvatia.sdk.base.GMICApp;

public class ErrorToast {


    /**
     * Returns the message for a login error code.
     * @param code status code of the login response
     * @return the error message to show
     */
    public static String getLoginErrorMsg(int code){
        String msg = "";
        switch (code){
            case 300:
                msg = GMICApp.getStringById(R.string.error_login_no_user);
                break;
            case 301:
                msg = GMICApp.getStringById(R.string.error_login_illegal_certificate);
                break;
            default:
                msg = GMICApp.getStringById(R.string.data_error);
                break;
        }
        return msg;
    }

    /**
     * Registration codes 300 and 301 map to the email and phone input tips, 302 to the password
     * message, and 500 and 501 to the already-exists messages. Code 300 means something different
     * here than in the login mapping.
     */
    public static String getRegistErrorMsg(int code){
        String msg = "";
        switch (code){
            case 300:
                msg = GMICApp.getStringById(R.string.reg_input_email_tip);
                break;
            case 301:
                msg = GMICApp.getStringById(R.string.reg_input_phone_tip);
                break;
            case 302:
                msg = GMICApp.getStringById(R.string.error_reg_illegal_password);
                break;
            case 500:
                msg = GMICApp.getStringById(R.string.error_reg_email_exist);
                break;
            case 501:
                msg = GMICApp.getStringById(R.string.error_reg_phone_exist);
                break;
            default:
                msg = GMICApp.getStringById(R.string.data_error);
                break;
        }
        return msg;
    }
}
