/*
 * A splash screen that starts initialisation, asks for storage and camera permission on SDK 23 and
 * above, and waits for the URL list before routing. startMain is reached from the permission
 * result or from onUrlsLoadOK. It routes at once if the URLs have loaded, and otherwise arms a 5.5
 * s fallback timer. startMainAct then waits 1000 ms and opens GuideAct on first launch, or the
 * station-selection or main link afterwards. Its isMainStarted guard makes sure this happens at
 * most once. onDestroy cancels both timers and blocks any late routing.
 */
package com.zenvatia.android.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zenvatia.sdk.chat.ChatMng;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.mng.ConfigMng;
import com.zenvatia.sdk.mng.ListenerMng;
import com.zenvatia.sdk.mng.UrlMng;
import com.zenvatia.sdk.user.UserMng;
import com.zenvatia.sdk.utils.DeviceUtils;
import com.zenvatia.sdk.utils.FileUtil;
import com.zenvatia.sdk.utils.LanguageUtil;
import com.zenvatia.sdk.utils.MLog;
import com.zenvatia.sdk.utils.ToastUtil;
import com.zenvatia.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingAct extends FragmentActivity implements ListenerMng.OnUrlsLoaded
{
    /**
     * This is the fallback timer armed by startMain while the URLs are still pending. onUrlsLoadOK
     * or onDestroy cancels it.
     */
    private Timer mTimer;
    private final int PERMISSION_REQ = 10;
    /**
     * Set by onUrlsLoadOK. startMain reads it to choose between routing now and waiting for the
     * fallback.
     */
    private boolean isUrlsOK = false;
    /**
     * On SDK 23 and above, onUrlsLoadOK checks this so routing waits until permissions are
     * settled.
     */
    private boolean isPermissionOK = false;
    private Timer mTimerDelay;
    /**
     * Guarded by this object's lock so routing is scheduled once, even when timer and main threads
     * race. onDestroy sets it to suppress routing.
     */
    private boolean isMainStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_loading);

        UserMng.getInstance().initFriends();

        // The listener is registered before the URL load starts, so the completion callback
        // reaches this activity.
        ListenerMng.getInstance().setOnUrlsLoadListener(this);
        UrlMng.getAllUrls();

        LanguageUtil.setSystemLanguage();
        ChatMng.getInstance().initJPush();

        getPersimmions();
    }

    /**
     * startMain can run twice, once from the permission path and once from onUrlsLoadOK. The guard
     * in startMainAct turns the second routing into a no-op.
     */
    private void startMain()
    {
        if(isUrlsOK)
        {
            MLog.d("-----startMain isUrlsOK");
            startMainAct();
        }
        else
        {
            MLog.d("-----startMain Urls Not OK");
            if(mTimer == null)
            {
                mTimer = new Timer();
            }
            // After 5500 ms, routing happens whether or not the URLs have loaded. If they arrive
            // sooner, onUrlsLoadOK cancels this timer and calls startMain again.
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    MLog.d("-----startMain Time Out");
                    startMainAct();
                }
            }, 5500);
        }
    }

    /**
     * Synchronized because the main thread and the fallback timer thread can both call it; the
     * first caller sets the flag, and every later call returns.
     */
    private synchronized void startMainAct()
    {
        if(isMainStarted)
        {
            return;
        }
        isMainStarted = true;
        mTimerDelay = new Timer();
        // The routing task runs on this Timer's thread after a 1000 ms delay.
        mTimerDelay.schedule(new TimerTask()
        {

            @Override
            public void run()
            {
                // The flag defaults to false, so the first launch goes to GuideAct, which saves it
                // as true.
                if (ConfigMng.getInstance().loadBoolean(GlobalConst.KEY_GUIDE_SHOW, false))
                {
                    String gmicID = FileUtil.readCacheFile("gmic_id.dat");
                    if (Utils.isUpVersion() || TextUtils.isEmpty(gmicID))
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://selstaion"));
                        startActivity(intent);
                        LoadingAct.this.finish();
                    }
                    else
                    {
                        try
                        {
                            GlobalConst.DATA_GMIC_ID = Integer.parseInt(gmicID);
                        }
                        catch (Exception ex)
                        {
                            MLog.e("get gmic id ex = " + ex.getMessage());
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gmic://main"));
                        startActivity(intent);
                        LoadingAct.this.finish();
                    }
                }
                else
                {
                    Intent intent = new Intent(LoadingAct.this, GuideAct.class);
                    startActivity(intent);
                    LoadingAct.this.finish();
                }
            }
        }, 1000);
    }

    /**
     * On SDK 23 and above, only permissions not yet granted are requested. If none are missing,
     * permission is marked OK and startMain runs. Below SDK 23, startMain runs directly;
     * isPermissionOK stays false, which onUrlsLoadOK ignores on those versions.
     */
    private void getPersimmions()
    {
        if(DeviceUtils.isSDK23())
        {
            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            if (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add("android.permission.CAMERA");
            }

            if(permissions.size() > 0)
            {
                requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_REQ);
            }
            else
            {
                isPermissionOK = true;
                startMain();
            }
        }
        else
        {
            startMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults)
    {
        if (requestCode == PERMISSION_REQ)
        {
            // Empty result arrays are treated like a grant, and startup continues.
            if (permissions.length > 0 && grantResults.length > 0)
            {
                boolean isOK = true;
                for(int i = 0; i < permissions.length; i ++)
                {
                    if(permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE"))
                    {
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            isOK = false;
                            // Denied storage ends the activity and the loop without routing.
                            finish();
                            break;
                        }
                    }
                    else if(permissions[i].equals("android.permission.CAMERA"))
                    {
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            ToastUtil.showToast(getString(R.string.error_camera_forbidden));
                        }
                    }
                }

                // storage is required; a denied camera only shows a toast
                if(isOK)
                {
                    startMain();
                    isPermissionOK = true;
                }
            }
            else
            {
                startMain();
                isPermissionOK = true;
            }
        }
        else
        {
            // Results for other request codes also let startup continue.
            startMain();
            isPermissionOK = true;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The listener is cleared and the fallback and routing timers cancelled so none can route
        // after this activity is gone.
        ListenerMng.getInstance().setOnUrlsLoadListener(null);
        synchronized (this)
        {
            // Setting the flag under the lock stops a fallback timer that fires after destruction
            // from scheduling routing.
            isMainStarted = true;
            if(mTimerDelay != null)
            {
                mTimerDelay.cancel();
                mTimerDelay = null;
            }
        }
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The fallback is cancelled first. Because isUrlsOK is now true, startMain routes at once
     * instead of arming a new timer. On SDK 23 and above, this happens only if the permission step
     * has already finished; otherwise the permission path calls startMain later.
     */
    @Override
    public void onUrlsLoadOK()
    {
        MLog.d("-----onUrlsLoadOK--");
        isUrlsOK = true;
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer =null;
        }

        if(DeviceUtils.isSDK23())
        {
            if(isPermissionOK)
            {
                startMain();
            }
        }
        else
        {
            startMain();
        }
    }
}
