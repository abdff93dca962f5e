/*
 * Gathers app-wide values in one holder: conference identifiers, language codes, preference and
 * broadcast action keys, message view types, image size limits, cache file and directory names,
 * and favourite type tags. Most entries are compile-time constants, but a few static fields are
 * mutable and act as shared global state that any code can read and write. Two image limits are
 * computed from DeviceUtils.getMinScreenSize() when the class is first initialised, so that call
 * runs the first time a non-constant member is touched.
 */
package com.zenvatia.sdk.consts;

import com.zenvatia.sdk.utils.DeviceUtils;

public class GlobalConst {

    /**
     * As a compile-time constant, branches on RELEASE are resolved when callers compile, so
     * changing it requires those callers to be rebuilt.
     */
    public final static boolean RELEASE = true;

    public static final String SHOW_LANGUAGE = "show_lan.dat";

    public final static int PAY_TYPE_REWARD = 100;


    /**
     * Mutable, and starts at DATA_GMIC_BEIJING_2017 (18); the forward reference compiles because
     * that constant is inlined, and any later assignment changes the value for every reader.
     */
    public static int DATA_GMIC_ID = GlobalConst.DATA_GMIC_BEIJING_2017;

    /**
     * Plain shared static that reads 0 until some code assigns it, for example PAY_TYPE_REWARD
     * (100).
     */
    public static int sCurrentPayType;

    public final static int DATA_GMIC_SAN_P_ID = 9;

    public final static int DATA_GMIC_TOKYO_ID = 8;

    public final static int DATA_GMIC_BEIJING_2017 = 18;

    public final static int	DATA_GMIC_BANG_ID = 17;

    public final static int	DATA_GMIC_MEXICO_2017 = 21;

    public final static int	DATA_GMIC_TELV_2017 = 15;

    /**
     * URL forms pair language and region ("en-us"), while the LANGUAGE_ values below hold only the
     * language part.
     */
    public final static String URL_LANGUAGE_JA = "ja-jp";
    public final static String URL_LANGUAGE_EN = "en-us";
    public final static String URL_LANGUAGE_ZH = "zh-cn";
    public final static String LANGUAGE_JA = "ja";
    public final static String LANGUAGE_EN = "en";
    public final static String LANGUAGE_ZH = "zh";
    public static final String KEY_CURR_VERSION_CODE = "current_code";

    public static final String KEY_FRIEND_CHANGED = "friend_changed";
    /**
     * Not final, unlike its neighbours, so the key name itself can be reassigned at runtime.
     */
    public static String KEY_GUIDE_SHOW = "guide_flag";
    public static final String KEY_FRIEND_APPLY = "new_apply";
    public final static int GET_FRIEND_APP_ID = 2;

    public static final String KEY_RESERVATION_AGREE = "RESERVATION_AGREE";

    public static final String KEY_RESERVATION_REQUEST = "RESERVATION_REQUEST";


    public static final int REC_AD = 1999;

    public static final int REC_TOPIC = 10001;

    public static final String ACTION_ADD_ACT = "com.zenvatia.addact";

    public static final String ACTION_DEL_FRIEND = "com.zenvatia.delfriend";

    public static final String ACTION_SERVICE_CHECK = "com.zenvatia.android.common.service.check";



    public final static int TYPE_PHOTO_HTTP = 1;

    public final static int TYPE_PHOTO_LOCAL = 2;

    public final static int TYPE_PHOTO_DRAWABLE = 3;

    public final static int DEFAULT_RQUEST_CODE = 0x01;

    public final static String WXAPP_ID = "YOUR_WECHAT_APP_ID";

    public static final String GWC_SERVICE_EMAIL = "mailto:support@vendor.example";
    public static final String GWC_SERVICE_PHONE = "01000000000";

    public final static int AVATAR_MAX_KB = 200;

    /**
     * These are not compile-time constants: both are evaluated once at class initialisation, the
     * minimum by integer division, so a result of 1080 gives IMG_MIN_SIZE 270.
     */
    public final static int IMG_MAX_SIZE = DeviceUtils.getMinScreenSize();
    public final static int IMG_MIN_SIZE = DeviceUtils.getMinScreenSize() / 4;
    public final static int TOPIC_IMG_MAX_KB = 400;
    public final static int ACT_IMG_MAX_KB = 200;

    public final static int IMG_MIN_KB = 25;
    /**
     * Each directory name starts with '/', so it can be concatenated directly onto a base path.
     */
    public final static String ROOT_SDCARD_PATH = "/gmic";
    public final static String SDCARD_IMG_PATH = "/imgcache";
    public final static String SDCARD_IMAGE_LOAD_PATH = "/loadcache";

    public final static String SDCARD_TEMP_PATH = "/temp";

    public final static String SDCARD_ISAVE_MG_PATH = "/saveimg";

    public final static int MSG_IMG_MAX_KB = 300;
    public final static String KEY_DEL_FRIEND_ID = "del_friend_id";
    public final static String KEY_ACCEPT_FRIEND_ID = "accept_friend_id";
    public final static String KEY_ADD_FRIEND_ID = "add_friend_id";
    public final static int TOPIC_SOURCE = 1;

    public static final String MSG_IMG_WIDTH = "msg_img_width";
    public static final String MSG_IMG_HEIGHT = "msg_img_height";
    public static final int MSG_TXT_TO = 1;
    public static final int MSG_TXT_FROM = 2;
    public static final int MSG_IMG_TO = 3;
    public static final int MSG_IMG_FROM = 4;
    public static final String INTRO_MSGS = "intro_msgs.dat";

    public final static String UID_S = "U";



    public final static String LOGIN_RESPONSE_DATA = "login_response.dat";
    public final static String LOGIN_USER_TOKEN_DATA = "login_user_token.dat";

    public final static String USER_PWD_DATA = "user_md_five.dat";


    public final static String GMIC_ID = "gmic_id.dat";

    public final static String AGENDA_DATA_GMIC = "g_agd_data.dat";

    /**
     * Matches the extension used by the cache file names in this class.
     */
    public final static String CACHE_SUFFIX = ".dat";

    public final static String NEWS_BANNER = "news_banner_data.dat";

    public final static String CACHE_FILE_GET_ACT_LIST = "act.dat";

    public final static String SPEAKERS_DATA = "sk_data.dat";

    public final static String C_TOPIC_LIST = "topic_lst.dat";




    public  final static String FAV_TYPE_SPEAKER="speaker";
    public  final static String FAV_TYPE_AGENDA="agenda";
    public  final static String FAV_TYPE_EXHIBITION="exhibitor";
    public final static String FAV_TYPE_ADD_FRI  = "addfri";

    public final static int FRIEND_SOURCE_EXHIBITOR = 1010;


    /**
     * Shared mutable slot that stays null until assigned.
     */
    public static String ORDER_NO;


}
