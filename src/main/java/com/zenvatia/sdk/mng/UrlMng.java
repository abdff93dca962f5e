/*
 * Resolves an operation name to the endpoint URL the SDK should call. getAllUrls fetches a
 * configuration list from the server and fills a static map from method name to URL. getUrlByName
 * prefers that map and falls back to built-in addresses in its switch when the map is not loaded
 * yet or lacks the name. Map entries and many fallbacks are format patterns that take the language
 * code from LanguageUtil.getUrlLanguage(). The public string constants at the end are the keys
 * both paths use, and the listener registered through ListenerMng is told when a server list has
 * been stored.
 */
package com.zenvatia.sdk.mng;

import com.zenvatia.sdk.bean.Urls;
import com.zenvatia.sdk.callback.ReqCallBack;
import com.zenvatia.sdk.consts.GlobalConst;
import com.zenvatia.sdk.httprequest.BaseRequest;
import com.zenvatia.sdk.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

// URL管理类
public class UrlMng {

    // Map of URLs
    private static Map<String, String> URLS_MAP = null;

    // URL get服务器端url
    public static void getAllUrls() {
        // The only parameter is the current time in milliseconds as a decimal string, so its value
        // differs on every call.
        HashMap<String, String> param = new HashMap<>();
        param.put("xx", System.currentTimeMillis() + "");
        // The configuration file is requested from a fixed address, and its body is parsed into a
        // Urls object before the callback below receives it.
        BaseRequest.getInstance().doGet("http://confapp.example/app/gmicandroidapi.json", param, false, Urls.class,
                new ReqCallBack<Urls>() {
            @Override
            public void onSuccess(Urls data) {
                // A response whose list is null is ignored entirely: the map stays as it was and
                // the listener is not told.
                if (data.urls != null) {
                    int size = data.urls.size();
                    // The map is created on the first successful load and reused afterwards, so a
                    // later load overwrites matching keys and keeps any keys the new list lacks.
                    if (URLS_MAP == null) {
                        URLS_MAP = new HashMap<>();
                    }
                    // Walks the list by index in server order, so a later entry with the same
                    // Method replaces an earlier one.
                    for (int i = 0; i < size; i++) {
                        // Unavailable entries are stored as an empty string, not skipped.
                        // getUrlByName then finds the key, formats "" and returns "" instead of
                        // the built-in address. For example, an entry for LOGIN_URL with
                        // isAvailable false makes login resolve to "".
                        URLS_MAP.put(data.urls.get(i).Method, data.urls.get(i).isAvailable ? data.urls.get(i).URL : "");
                    }
                    // 回调，说明Urls已经全部被加载了
                    if (ListenerMng.getInstance().mUrlListener != null) {
                        // Fires only after every entry is stored, so the listener can call
                        // getUrlByName and see the server values. It also fires when the list is
                        // present but empty.
                        ListenerMng.getInstance().mUrlListener.onUrlsLoadOK();
                    }
                }
            }
            // On failure the map keeps whatever it already held, so getUrlByName goes on using
            // earlier server values or the built-in addresses. The URL listener is not called in
            // this case.
            @Override
            public void onFailure(int errorCode, String msg) {
                // 获取urls失败，不走之后的流程
            }
        });
    }

    // 根据操作选取对应URL
    public static String getUrlByName(String methodName) {
        // Starts empty so that a name unknown to both paths ends as "" rather than null.
        String str = "";
        // 当前语言版本
        String currentLanguage = LanguageUtil.getUrlLanguage();
        // 服务器URL未加载或不含该项时，使用默认URL
        if (URLS_MAP != null && URLS_MAP.containsKey(methodName)) {
            // Server URLs are treated as format patterns, and each %s is replaced by the language
            // code. For example, if getUrlLanguage() returns "en", a path segment written as /%s/
            // becomes /en/. A literal percent sign in a server URL has to be written as %%, or
            // String.format throws.
            str = URLS_MAP.get(methodName);
            str = String.format(str, currentLanguage);
        } else {
            // A switch on a String uses hashCode and then equals, so a null name that is not a map
            // key throws NullPointerException here. The case labels must be the compile-time
            // constants declared at the end of the class.
            switch (methodName) {
                case GET_MAIN_PAGE_BANNER_NEW:
                    // The banner address is keyed by the conference id in
                    // GlobalConst.DATA_GMIC_ID, not by language, so it is the same in every
                    // language.
                    str = String.format("http://confapp.example/app/MainPageSlider_%s.json", GlobalConst.DATA_GMIC_ID);
                    break;
                case GET_FOUND_ITEM:
                    // A fixed address with no format step, so the menu file does not vary with the
                    // language setting.
                    str = "http://confapp.example/app/DiscoverMenu.json";
                    break;
                case REG_URL:
                    // 注册
                    str = String.format("https://www.confapp.example/%s/api/account/upsert", currentLanguage);
                    break;
                case LOGIN_URL:
                    // Login, like the other account and user paths near it, puts the language code
                    // as the first path segment after the host.
                    str = String.format("https://www.confapp.example/%s/api/auth/login", currentLanguage);
                    break;
                case POST_NEWS:
                    // 发微博
                    str = String.format("http://www.confapp.example/%s/Api/PostMicroblog/proceed", currentLanguage);
                    break;
                case UPDATE_ACCOUNT_INFO:
                    // 用户更新
                    str = String.format("https://www.confapp.example/%s/api/account/upsert", currentLanguage);
                    break;
                case SEARCH_CONTACT:
                    // search联系人
                    str = String.format("https://www.confapp.example/%s/user/search", currentLanguage);
                    break;
                case GET_MY_FRIENDS:
                    // 好友列表
                    str = String.format("https://www.confapp.example/%s/user/GetUsersByIds", currentLanguage);
                    break;
                case GET_MY_RECOMMAND:
                    // 联系人列表
                    str = String.format("https://www.confapp.example/%s/User/GetRandomUserContactsList", currentLanguage);
                    break;
                // 参展商相关
                case GET_EXHIBITION:
                    // 根据type_id获取listbyID
                    str = String.format("http://api.confapp.example/%s/exhibitor/GetExhibitorsListByTypeId", currentLanguage);
                    break;
                case GET_EXHIBITION_DETAIL:
                    // 参展商详情
                    str = String.format("http://api.confapp.example/%s/Exhibitor/GetExhibitorDetailedByCompanyId", currentLanguage);
                    break;
                case GET_EXHIBITION_NEWS_LIST:
                    // 展商信息列表
                    str = String.format("http://api.confapp.example/%s/Exhibitor/GetExhibitorNewsList", currentLanguage);
                    break;
                case GET_EXHIBITION_NEWS_DETAIL:
                    // 展商信息详情
                    str = String.format("http://api.confapp.example/%s/Exhibitor/GetExhibitorNewsByNewsId", currentLanguage);
                    break;
                case GET_SPEAKER_LIST:
                    // 演讲嘉宾列表
                    str = String.format("http://api.confapp.example/%s/speaker/getspeakerlist", currentLanguage);
                    break;
                case GET_SPEAKER_BY_ID:
                    // 演讲嘉宾详情
                    str = String.format("http://api.confapp.example/%s/speaker/getspeakerbyid", currentLanguage);
                    break;
                case GET_AGENDA_LIST:
                    // 日程活动列表
                    str = String.format("http://api.confapp.example/%s/summit/getsummitlist", currentLanguage);
                    break;
                case GET_AGENDA_BY_ID:
                    // 日程活动详情
                    str = String.format("http://api.confapp.example/%s/summit/getsummitbyid", currentLanguage);
                    break;
                case GET_SCHEDUAL_BY_ID:
                    // 我的日程活动详情
                    str = String.format("http://api.confapp.example/%s/summit/GetAgendaById", currentLanguage);
                    break;
                case ADD_FAV:
                    // 添加收藏
                    str = String.format("https://www.confapp.example/gmicfavorites/AddFavorite", currentLanguage);
                    break;
                case CHECK_FAV:
                    // 检查收藏
                    str = String.format("https://www.confapp.example/gmicfavorites/CheckFavorite", currentLanguage);
                    break;
                case GET_FAV:
                    // 全部收藏
                    str = String.format("https://www.confapp.example/gmicfavorites/GetMyFavorites", currentLanguage);
                    break;
                case CANCEL_FAV:
                    // 删除收藏
                    str = String.format("https://www.confapp.example/gmicfavorites/DeleteFavorite", currentLanguage);
                    break;
                case GET_PROCEEDINGS:
                    // 会议集
                    str = String.format("http://www.confapp.example/%s/ExhibitionJournal/GetExhibitionJournalOrBannerList", currentLanguage);
                    break;
                case FORGET_PWD_URL:
                    // 忘记密码
                    str = String.format("http://www.confapp.example/%s/Security/forgotpassword", currentLanguage);
                    break;
                case GET_TOPIC_LIST:
                    // The topic and comment endpoints from here through DEL_COMMENT are plain
                    // strings with no format step, so they do not depend on the language setting.
                    str = "https://api.confapp.example/ContentPrivate/Topic/GetTopicListByTypes";
                    break;
                case LIKE_TOPIC:
                    str = "https://api.confapp.example/ContentPrivate/Topic/like";
                    break;
                case DEL_TOPIC:
                    // 删除话题
                    str = "https://api.confapp.example/ContentPrivate/Topic/deletetopic";
                    break;
                case POST_COMMENT:
                    // 提交留言
                    str = "https://api.confapp.example/ContentPrivate/Topic/insertcomment";
                    break;
                case POST_TOPIC:
                    // 发新话题
                    str = "https://api.confapp.example/ContentPrivate/Topic/InsertTopic";
                    break;
                case GET_TOPIC_BY_ID:
                    // 话题详情
                    str = "https://api.confapp.example/ContentPrivate/Topic/gettopicbyid";
                    break;
                case DEL_COMMENT:
                    //删除留言
                    str = "https://api.confapp.example/ContentPrivate/Topic/deletetopiccomment";
                    break;
                case BROADCAST_VIA_JPUSH:
                    // 广播Chirp信息
                    str = "http://api.confapp.example/GMICApiPrivate/api/jpush/Broadcast";
                    break;
                case ADD_FRIEND:
                    // 请求添加好友
                    str = "https://www.confapp.example/FriendShip/AddFriend";
                    break;
                case GET_FRIENDS:
                    // 获取所有好友
                    str = "https://www.confapp.example/FriendShip/GetFriendList";
                    break;
                case DEL_FRIEND:
                    // 删除好友
                    str = "https://www.confapp.example/FriendShip/RemoveFriend";
                    break;
                case GET_SHOP_LIST:
                    // 获取商品列表
                    str = "https://www.confapp.example/ShoppingMall/GetProducts";
                    break;
                case GET_CART_LIST:
                    // 获取购物车列表
                    str = "https://www.confapp.example/ShoppingMall/GetShoppingCart";
                    break;
                case GET_PRODUCT_DETAIL:
                    // 获取商品详情
                    str = "https://www.confapp.example/ShoppingMall/GetProductDetail";
                    break;
                case GET_TICKET_DETAIL:
                    // 获取门票详情
                    str = "https://www.confapp.example/ShoppingMall/GetTicketDetail";
                    break;
                case ADD_SHOP_CART:
                    // 添加商品到购物车
                    str = "https://www.confapp.example/ShoppingMall/AddToShoppingCart";
                    break;
                case GET_WX_PAY_PARAMS:
                    // 获取微信支付参数
                    str = "https://www.confapp.example/ShoppingMall/GetWechatPaymentParameters";
                    break;
                case GET_ADDRESS_LIST:
                    // 获取收货地址
                    str = "https://www.confapp.example/ShoppingMall/GetShippingList";
                    break;
                case UPDATE_ADDRESS:
                    // 添加或更新收货地址
                    str = "https://www.confapp.example/shoppingmall/upsertshippingdetails";
                    break;
                case CHECK_OUT:
                    // 立即购买（结算）
                    str = "https://www.confapp.example/shoppingmall/checkoutnocart";
                    break;
                case CHECK_OUT_CART:
                    // 购物车结算
                    str = "https://www.confapp.example/shoppingmall/checkout";
                    break;
                case CREATE_ORDER:
                    // 立即购买创建订单
                    str = "https://www.confapp.example/shoppingmall/createordernocart";
                    break;
                case CREATE_CART_ORDER:
                    // 购物车创建订单
                    str = "https://www.confapp.example/shoppingmall/createorder";
                    break;
                case CHECK_PAYMENT:
                    // 确认支付结果
                    str = "https://www.confapp.example/ShoppingMall/QueryOrderPaymentStatus";
                    break;
                case CLEAR_SHOP_CART:
                    // 清空购物车
                    str = "https://www.confapp.example/ShoppingMall/ClearShoppingCart";
                    break;
                case REMOVE_SHOP_CART:
                    // 从购物车里移除
                    str = "https://www.confapp.example/ShoppingMall/RemoveFromShoppingCart";
                    break;
                case UPDATE_SHOP_CART:
                    // 更新购物车
                    str = "https://www.confapp.example/ShoppingMall/UpdateShoppingCart";
                    break;
                case GET_ORDER_LIST:
                    // 获取全部订单列表
                    str = "https://www.confapp.example/shoppingmall/getmyorders";
                    break;
                case GET_ORDER_DETAIL:
                    // 获取订单详情
                    str = "https://www.confapp.example/shoppingmall/GetOrderDetail";
                    break;
                case CANCEL_ORDER:
                    // 取消订单
                    str = "https://www.confapp.example/shoppingmall/cancelorder";
                    break;
                case REMOVE_ORDER:
                    //删除订单
                    str = "https://www.confapp.example/shoppingmall/deleteorder";
                    break;
                case GET_EXHIBITION_BY_TYPES:
                    // 根据type_id获取listbyTypes，通过多分类查询参展商
                    str = String.format("https://api.confapp.example/%s/exhibitor/GetExhibitorsListByTypes", currentLanguage);
                    break;
                case GET_SUMMIT_PICS:
                    // 相册列表
                    str = String.format("http://www.confapp.example/%s/SummitAlbumn/getpictures", currentLanguage);
                    break;
                case GET_USER_LEVEL:
                    // 获取用户层级和请求状态
                    str = "https://www.confapp.example/GmicConnection/GetUserLevelAndStates";
                    break;
                case SEND_REQUEST_EXHI:
                    // 发送请求给参展商
                    str = "https://www.confapp.example/GmicConnection/SendRequestToExhibitor";
                    break;
                case GET_ATTENDEE_REQUEST_LIST:
                    // 获取参会者的请求列表（自己发见参展商）
                    str = "https://www.confapp.example/GmicConnection/GetRequestList";
                    break;
                case GET_EXHIBITION_REQUEST_LIST:
                    // 根据参展商获取请求列表（参展商收见参会者的请求）
                    str = "https://www.confapp.example/GmicConnection/GetRequestListByExhibitor";
                    break;
                case REVIEW_EXHIBITION_REQUEST:
                    // 参展商处理了请求后，接受或拒绝
                    str = "https://www.confapp.example/GmicConnection/ReviewRequestByExhibitor";
                    break;
                case GET_FOUND_JOURNALS:
                    // 获取展会信息集
                    str = "http://www.confapp.example/ExhibitionJournal/GetExhibitionJournalOrBannerList";
                    break;
                case GET_TICKET_ATTENDEE_LIST:
                    // 获取ticket下的attendee列表
                    str = "https://www.confapp.example/common/getmyattendees";
                    break;
                case COUNT_REWARD_SPEAKER:
                    // (登记)奖励嘉宾
                    str = "https://api.confapp.example/ContentPrivate/Topic/AppTracking";
                    break;
                default:
                    // A name with no built-in address gives "". That is the same result as a
                    // server entry marked unavailable, so callers cannot tell the two cases apart
                    // from the return value.
                    str = "";
                    break;
            }
        }
        // The value is returned without trimming or checks, so a caller must test for an empty
        // string before building a request.
        return str;
    }

    // 与Server连接的URL名称
    // 注册
    public static final String REG_URL = "REG_URL";
    // 登录URL
    public static final String LOGIN_URL = "LOGIN_URL";
    // 忘记密码
    public static final String FORGET_PWD_URL = "FORGET_PWD_URL";
    // 发送Chirp，微博
    public static final String POST_NEWS = "POST_NEWS";
    // 发送Chirp留言
    public static final String POST_COMMENT = "POST_COMMENT";
    // 删除Chirp留言
    public static final String DEL_COMMENT = "DEL_COMMENT";
    // 删除Chirp话题
    public static final String DEL_TOPIC = "DEL_TOPIC";
    // 点赞Chirp留言
    public static final String LIKE_TOPIC = "LIKE_TOPIC";
    // 好友列表
    public static final String GET_MY_FRIENDS = "GET_MY_FRIENDS";
    // 推荐的联系人
    public static final String GET_MY_RECOMMAND = "GET_MY_RECOMMAND";
    // 更新用户资料
    public static final String UPDATE_ACCOUNT_INFO = "UPDATE_ACCOUNT_INFO";
    // 根据关键词获取用户
    public static final String SEARCH_CONTACT = "SEARCH_CONTACT";
    // 首页的banner图片
    public static final String GET_MAIN_PAGE_BANNER_NEW = "GET_MAIN_PAGE_BANNER_NEW";
    // 获取菜单url
    public static final String GET_FOUND_ITEM = "GET_FOUND_ITEM";
    // 获取展会信息集
    public static final String GET_FOUND_JOURNALS = "GET_FOUND_JOURNALS";
    // 发布topic
    public static final String POST_TOPIC = "POST_TOPIC";
    // 获取全部chirp
    public static final String GET_TOPIC_LIST = "GET_TOPIC_LIST";
    // 单个chirp
    public static final String GET_TOPIC_BY_ID = "GET_TOPIC_BY_ID";
    // 广播，给所有人推送消息
    public static final String BROADCAST_VIA_JPUSH = "BROADCAST_VIA_JPUSH";
    // 添加好友
    public static final String ADD_FRIEND = "ADD_FRIEND";
    // 获取好友
    public static final String GET_FRIENDS = "GET_FRIENDS";
    // 删除好友
    public static final String DEL_FRIEND = "DEL_FRIEND";

    // 获取商品列表
    public static final String GET_SHOP_LIST = "GET_SHOP_LIST";
    // 获取购物车
    public static final String GET_CART_LIST = "GET_CART_LIST";
    // 获取商品详情
    public static final String GET_PRODUCT_DETAIL = "GET_PRODUCT_DETAIL";
    // 添加商品到购物车
    public static final String ADD_SHOP_CART = "ADD_SHOP_CART";
    // 获取微信支付参数
    public static final String GET_WX_PAY_PARAMS = "GET_WX_PAY_PARAMS";
    // 获取用户地址列表
    public static final String GET_ADDRESS_LIST = "GET_ADDRESS_LIST";
    // 添加或更新收货地址
    public static final String UPDATE_ADDRESS = "UPDATE_ADDRESS";
    // 立即购买（结算）
    public static final String CHECK_OUT = "CHECK_OUT";
    // 购物车（结算）
    public static final String CHECK_OUT_CART = "CHECK_OUT_CART";
    // 立即购买创建订单
    public static final String CREATE_ORDER = "CREATE_ORDER";
    // 购物车创建订单
    public static final String CREATE_CART_ORDER = "CREATE_CART_ORDER";
    // 确认支付结果
    public static final String CHECK_PAYMENT = "CHECK_PAYMENT";
    // 清空购物车
    public static final String CLEAR_SHOP_CART = "CLEAR_SHOP_CART";
    // 从购物车里移除
    public static final String REMOVE_SHOP_CART = "REMOVE_SHOP_CART";
    // 更新购物车
    public static final String UPDATE_SHOP_CART = "UPDATE_SHOP_CART";

    // 根据type_id获取listbyID
    public static final String GET_EXHIBITION = "GET_EXHIBITION";
    // 根据type_id获取listbyTypes
    public static final String GET_EXHIBITION_BY_TYPES = "GET_EXHIBITION_BY_TYPES";
    // 参展商详情
    public static final String GET_EXHIBITION_DETAIL = "GET_EXHIBITION_DETAIL";
    // 展商信息列表
    public static final String GET_EXHIBITION_NEWS_LIST = "GET_EXHIBITION_NEWS_LIST";
    // 展商信息详情
    public static final String GET_EXHIBITION_NEWS_DETAIL = "GET_EXHIBITION_NEWS_DETAIL";
    // 演讲嘉宾列表
    public static final String GET_SPEAKER_LIST = "GET_SPEAKER_LIST";
    // 演讲嘉宾详情
    public static final String GET_SPEAKER_BY_ID = "GET_SPEAKER_BY_ID";
    // 日程活动列表
    public static final String GET_AGENDA_LIST = "GET_AGENDA_LIST";
    // 日程活动
    public static final String GET_AGENDA_BY_ID = "GET_AGENDA_BY_ID";
    // 我的日程活动
    public static final String GET_SCHEDUAL_BY_ID = "GET_SCHEDUAL_BY_ID";
    // 会议集
    public static final String GET_PROCEEDINGS = "GET_PROCEEDINGS";
    // 添加收藏
    public static final String ADD_FAV = "ADD_FAV";
    // 检查收藏
    public static final String CHECK_FAV = "CHECK_FAV";
    // 全部收藏
    public static final String GET_FAV = "GET_FAV";
    // 删除收藏
    public static final String CANCEL_FAV = "CANCEL_FAV";
    // 获取全部订单列表
    public static final String GET_ORDER_LIST = "GET_ORDER_LIST";
    // 获取订单详情
    public static final String GET_ORDER_DETAIL = "GET_ORDER_DETAIL";
    // 取消订单
    public static final String CANCEL_ORDER = "CANCEL_ORDER";
    // 删除订单
    public static final String REMOVE_ORDER = "REMOVE_ORDER";
    // 获取相册图片列表
    public static final String GET_SUMMIT_PICS = "GET_SUMMIT_PICS";
    // 获取用户层级和请求状态
    public static final String GET_USER_LEVEL = "GET_USER_LEVEL";
    // 发送请求给参展商
    public static final String SEND_REQUEST_EXHI = "SEND_REQUEST_EXHI";
    // 获取参会者的请求列表（自己发见参展商）
    public static final String GET_ATTENDEE_REQUEST_LIST = "GET_ATTENDEE_REQUEST_LIST";
    // 根据参展商获取请求列表（参展商收见参会者的请求）
    public static final String GET_EXHIBITION_REQUEST_LIST = "GET_EXHIBITION_REQUEST_LIST";
    // 参展商处理了请求后，接受或拒绝
    public static final String REVIEW_EXHIBITION_REQUEST = "REVIEW_EXHIBITION_REQUEST";
    // 获取门票详情
    public static final String GET_TICKET_DETAIL = "GET_TICKET_DETAIL";
    // 获取ticket下的attendee列表
    public static final String GET_TICKET_ATTENDEE_LIST = "GET_TICKET_ATTENDEE_LIST";
    // (登记)奖励嘉宾
    public static final String COUNT_REWARD_SPEAKER = "COUNT_REWARD_SPEAKER";

}
