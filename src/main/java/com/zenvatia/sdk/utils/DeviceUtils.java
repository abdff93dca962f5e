/*
 * Static helpers for screen metrics, dp and sp to pixel conversion, the soft keyboard, network
 * state, the foreground activity, the device ID, mail and phone intents, and runtime permission
 * checks. Screen width and height are read once and cached in static fields, while density and the
 * other values are read again on every call. Most methods reach the system through
 * GMICApp.getContext(). The keyboard, email and phone helpers instead take an Activity and do
 * nothing when it is null.
 */
package com.zenvatia.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenvatia.sdk.R;
import com.zenvatia.sdk.base.GMICApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备相关操作类 
 *
 */
public class DeviceUtils {
    /**
     * -1 means not read yet. After the first call the cached pixel value is returned, so a later
     * change such as a rotation is not picked up.
     */
    private static int SCREEN_WIDTH = -1;
    private static int SCREEN_HEIGHT = -1;
	
    /**
     * 获取屏幕的宽
     * @return 屏幕的宽
     */	
    public static int getScreenWidth() {
    	// Only a value above zero counts as cached, so a zero reading is fetched again on the next
    	// call.
    	if (SCREEN_WIDTH > 0) {
    		return SCREEN_WIDTH;
    	} else {
            DisplayMetrics dm = GMICApp.getContext().getResources().getDisplayMetrics();
            SCREEN_WIDTH = dm.widthPixels;
            return SCREEN_WIDTH;
		}
    }

    /**
     * 获取屏幕的高
     * @return 屏幕的高
     */
    public static int getScreenHeight() {
    	if (SCREEN_HEIGHT > 0) {
    		return SCREEN_HEIGHT;
    	} else {
            DisplayMetrics dm = GMICApp.getContext().getResources().getDisplayMetrics();
    		SCREEN_HEIGHT = dm.heightPixels;         
            return SCREEN_HEIGHT;
		}
    }

    /**
     * 获取最小的屏幕大小
     * @return 最小的屏幕大小
     */
    public static int getMinScreenSize() {
    	// Returns the shorter side; for example, 1080 by 1920 gives 1080.
    	return Math.min(getScreenHeight(), getScreenWidth());
    }
    
    /**
     * 将dip转化为px
     * @param dipValue dip的值
     * @return px的值
     */
    public static int dip2px(float dipValue) {
        float scale = getDensity();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }
    
	/**
	 * @return the density
	 */
	public static float getDensity() {
		DisplayMetrics dm = GMICApp.getContext().getResources().getDisplayMetrics();
		return dm.density;
	}
	
	/**
	 * 打开键盘
	 */
	public static void showSoftInput(Activity activity, EditText mEditText) {
		if (activity != null && mEditText != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// If the keyboard is already shown, it stays shown.
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
			}
		}
	}

	/**
	 * 关闭键盘
	 */	
	public static void closeSoftInput(Activity activity, EditText mEditText) {
		if (activity != null && mEditText != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard using the edit text's window token with no flags, and only when
			// the input method reports itself active.
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * 关闭键盘
	 */	
	public static void closeSoftInput(EditText mEditText) {
		if (mEditText != null) {
			// Same as the Activity version, but takes the service from the application context, so
			// no Activity is needed.
			InputMethodManager imm = (InputMethodManager) GMICApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && imm.isActive()) {
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 是否有已连接的网络
	 * @return true｜false
	 */
	public static boolean isNetworkEnable() {
		ConnectivityManager conMng = (ConnectivityManager) GMICApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMng != null) {
			// Returns true as soon as any network reports CONNECTED; returns false when the
			// service or the array is null.
			NetworkInfo[] info = conMng.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 是否在主页或聊天页面
	 * @return true｜false
	 */
	public static boolean isAtMainOrChatAct() {
		ActivityManager am = (ActivityManager) GMICApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested, and its top activity's full class name is compared with
		// fixed names.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1); 
		if (tasks != null && tasks.size() > 0) {
			ComponentName topAct = tasks.get(0).topActivity;
			String currActName = topAct.getClassName();
			String mainActName = "com.zenvatia.main.MainAct";
			String chatActName = "com.zenvatia.main.message.chat.P2PChatAct";
			if (currActName.equals(mainActName) || currActName.equals(chatActName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否在注册页面
	 * @return true｜false
	 */
	public static boolean isAtRequestAct() {
		ActivityManager am = (ActivityManager) GMICApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1); 
		if (tasks != null && tasks.size() > 0) {
			ComponentName topAct = tasks.get(0).topActivity;
			String currActName = topAct.getClassName();
			String requestActName = "com.zenvatia.main.account.RequestActivity";
			if (currActName.equals(requestActName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 得到Imei
	 * @return Imei
	 */
	public static String getMODEL()
	{
        // The result always starts with "android:". If the SecurityException is thrown, only the
        // prefix is returned, and a null ID becomes "android:null" through string concatenation.
        String imeiStr = "android:";
        try
        {
            TelephonyManager tm = (TelephonyManager) GMICApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            imeiStr += tm.getDeviceId();
        }
        catch(SecurityException ex)
        {
        	MLog.e("get imei error msg = " + ex.getMessage());
        }
        return imeiStr;
	}
    
    /**
     * SDK版本是否大于等23
     * @return 是｜否
     */
    public static boolean isSDK23() {  
        // API level 23 is where Android's runtime permission model begins, which is why
        // checkPermission and callPhone branch on it.
        return Build.VERSION.SDK_INT >= 23;  
    }
    
    /**
     * 调用应用程序打开邮箱
     */
    public static void openEmail(Activity activity) {
    	if (activity != null) {
    		try {
    			// ACTION_SENDTO with a mailto URI targets mail apps, with an empty subject and
    			// body; if no app can handle it, startActivity throws and a toast is shown
    			// instead.
    			Intent data= new Intent(Intent.ACTION_SENDTO);
    			data.setData(Uri.parse("mailto:support@mail.example"));
    			data.putExtra(Intent.EXTRA_SUBJECT, "");
    			data.putExtra(Intent.EXTRA_TEXT, "");
    			activity.startActivity(data);
			} catch (Exception e) {
				ToastUtil.showToast(GMICApp.getStringById(R.string.lc_email_txt_lack));
			}
		}
    }
    
    /**
     * 调用应用程序打开邮箱
     */
    public static void openEmail(Activity activity, String email) {
    	try {
    		// Here the null and empty checks sit inside the try block, so an empty address
    		// silently does nothing.
    		if (activity != null && !TextUtils.isEmpty(email)) {
    			Intent data= new Intent(Intent.ACTION_SENDTO);
    			data.setData(Uri.parse("mailto:" + email));
    			data.putExtra(Intent.EXTRA_SUBJECT, "");
    			data.putExtra(Intent.EXTRA_TEXT, "");
    			activity.startActivity(data);
    		}
    	} catch (Exception e) {
    		ToastUtil.showToast(GMICApp.getStringById(R.string.lc_email_txt_lack));
    	}
    }
    
    /**
     * 拨打电话
     *
     * @param activity 当前Activity
     * @param number 电话号码
     */
	public static void callPhone(Activity activity, String number) {
		if (activity != null) {
	    	try {
    			// On API 23 or higher without CALL_PHONE, the method only requests the permission
    			// with request code 1 and places no call, so the caller must call again after it
    			// is granted. Otherwise ACTION_CALL dials the number directly.
    			if (Build.VERSION.SDK_INT >= 23 && !checkPermission(Manifest.permission.CALL_PHONE)) {
    	            ArrayList<String> permissions = new ArrayList<String>();
    	            permissions.add(Manifest.permission.CALL_PHONE);
    	            activity.requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
	    		} else {
	    			final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
	    			activity.startActivity(intent);
	    		}
    		} catch (SecurityException e) {
    			//未授权
    			ToastUtil.showToast(GMICApp.getStringById(R.string.data_error));
    		}
    	}
    }
	
    /**
     * 检查权限
     * @param perName 权限名
     * @return 是否已授权
     */
    public static boolean checkPermission(String perName) {
    	// True when the name is empty, when the device is below API 23 (where permissions are
    	// granted at install), or when the permission is granted.
    	return TextUtils.isEmpty(perName)
				|| !isSDK23()
				|| GMICApp.getContext().checkSelfPermission(perName) == PackageManager.PERMISSION_GRANTED;
    }
    
    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font size setting. The same rounding as dip2px is
        // used: 14 sp at 3.0 gives 42 + 0.5 = 42.5, which the cast truncates to 42.
        final float fontScale = GMICApp.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
