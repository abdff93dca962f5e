// Stand-in for the statistics SDK's send strategies (only the one the app picks).
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
