// Stand-in for the statistics SDK: takes the settings and records and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int timeInterval, boolean onlyWifi) {
    }
}
