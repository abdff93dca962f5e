/*
 * Collects HTTP endpoints as string constants, grouped by host: fixed JSON files on the plain-HTTP
 * site, and HTTPS API paths on the www and api hosts. Entries containing one %s are templates that
 * must be filled with String.format before use, while the rest are complete URLs used as they are.
 * The class holds no state and no methods, and every value is a compile-time constant that callers
 * get inlined. The _C suffix does not reliably mark the templates: some suffixed entries have no
 * placeholder and some templates lack the suffix.
 */
package com.zenvatia.sdk.consts;

public class RequestUrl {

    /**
     * Plain-HTTP JSON file with no placeholder, so it is used verbatim; unlike most entries it is
     * not served over HTTPS.
     */
    public static final String GET_ALL_URLS = "http://conference.example/app/gmicandroidapi.json";

    /**
     * Template: String.format(POST_NEWS_C, v) puts v as the first path segment after the host, and
     * formatting it with no argument throws MissingFormatArgumentException.
     */
    public static final String POST_NEWS_C = "https://www.conference.example/%s/Api/PostMicroblog/proceed";

    public static final String LOGIN_URL_C = "https://www.conference.example/%s/api/auth/login";

    public static final String GET_EXHIBITION_C = "https://api.conference.example/%s/exhibitor/GetExhibitorsListByTypeId";

    public static final String GET_EXHIBITION_NEWS_LIST_C = "https://api.conference.example/%s/Exhibitor/GetExhibitorNewsList";

    public static final String GET_EXHIBITION_NEWS_DETAIL_C = "https://api.conference.example/%s/Exhibitor/GetExhibitorNewsByNewsId";

    /**
     * Here the placeholder sits inside the file name rather than the path, so formatting with
     * "abc" yields .../MainPageSlider_abc.json.
     */
    public static final String GET_MAIN_PAGE_BANNER_C = "http://conference.example/app/MainPageSlider_%s.json";

    public static final String GET_MY_FRIENDS_C = "https://www.conference.example/%s/user/GetUsersByIds";

    public static final String GET_AGENDA_LIST_C = "https://api.conference.example/%s/summit/getsummitlist";

    public static final String GET_AGENDA_BY_ID_C = "https://api.conference.example/%s/summit/getsummitbyid";

    public static final String GET_SPEAKER_LIST_C = "https://api.conference.example/%s/speaker/getspeakerlist";

    public static final String GET_SPEAKER_BY_ID_C = "https://api.conference.example/%s/speaker/getspeakerbyid";

    public static final String GET_MY_RECOMMAND_C = "https://www.conference.example/%s/User/GetRandomUserContactsList";

    public static final String GET_PROCEEDINGS_C = "https://www.conference.example/%s/ExhibitionJournal/GetExhibitionJournalOrBannerList";

    /**
     * Carries a %s segment despite lacking the _C suffix, so it too needs String.format.
     */
    public static final String GET_SUMMIT_PICS = "https://www.conference.example/%s/SummitAlbumn/getpictures";

    /**
     * Same URL as REG_URL_C, so account updates and registration both resolve to the upsert
     * endpoint.
     */
    public static final String UPDATE_ACCOUNT_INFO_C = "https://www.conference.example/%s/api/account/upsert";

    /**
     * Named with _C but has no placeholder; passing it through String.format with an argument
     * returns it unchanged, because extra arguments are ignored.
     */
    public static final String GET_FOUND_ITEM_C = "http://conference.example/app/DiscoverMenu.json";

    public static final String SEARCH_CONTACT_C = "https://www.conference.example/%s/user/search";

    public static final String REG_URL_C = "https://www.conference.example/%s/api/account/upsert";

    public static final String FORGET_PWD_URL_C = "https://www.conference.example/%s/Security/forgotpassword";

    /**
     * The favourites endpoints take no path segment from the caller and omit the %s prefix that
     * most www-host calls use.
     */
    public static final String ADD_FAV_C = "https://www.conference.example/gmicfavorites/AddFavorite";

    public static final String CANCEL_FAV_C = "https://www.conference.example/gmicfavorites/DeleteFavorite";

    public static final String GET_FAV_C = "https://www.conference.example/gmicfavorites/GetMyFavorites";
    public static final String CHECK_FAV_C = "https://www.conference.example/gmicfavorites/CheckFavorite";

    /**
     * Friend-list operations share the FriendShip path and are fixed URLs.
     */
    public static final String GET_FRIENDS = "https://www.conference.example/FriendShip/GetFriendList";

    public static final String DEL_FRIEND = "https://www.conference.example/FriendShip/RemoveFriend";

    public  static final String ADD_FRIEND = "https://www.conference.example/FriendShip/AddFriend";

    /**
     * Shopping-mall endpoints are fixed URLs; the controller name varies in letter case between
     * entries (ShoppingMall vs shoppingmall) and is kept exactly as written.
     */
    public  static final String GET_ADDRESS_LIST = "https://www.conference.example/ShoppingMall/GetShippingList";

    public  static final String UPDATE_ADDRESS = "https://www.conference.example/shoppingmall/upsertshippingdetails";

    public  static final String GET_SHOP_LIST = "https://www.conference.example/ShoppingMall/GetProducts";

    public  static final String ADD_SHOP_CART = "https://www.conference.example/ShoppingMall/AddToShoppingCart";

    /**
     * Paired with CHECK_OUT on the "nocart" paths, while CREATE_CART_ORDER and CHECK_OUT_CART
     * address the cart-based createorder and checkout paths.
     */
    public  static final String CREATE_ORDER = "https://www.conference.example/shoppingmall/createordernocart";

    public  static final String CHECK_OUT = "https://www.conference.example/shoppingmall/checkoutnocart";

    public  static final String CHECK_OUT_CART = "https://www.conference.example/shoppingmall/checkout";

    public  static final String GET_PRODUCT_DETAIL = "https://www.conference.example/ShoppingMall/GetProductDetail";

    public  static final String GET_TICKET_DETAIL = "https://www.conference.example/ShoppingMall/GetTicketDetail";

    /**
     * Resolves to the GetAgendaById path, which differs from the getsummitbyid path of
     * GET_AGENDA_BY_ID_C; both need a %s argument.
     */
    public  static final String GET_SCHEDUAL_BY_ID_C = "https://api.conference.example/%s/summit/GetAgendaById";

    public  static final String GET_ATTENDEE_REQUEST_LIST = "https://www.conference.example/GmicConnection/GetRequestList";

    public  static final String GET_EXHIBITION_REQUEST_LIST = "https://www.conference.example/GmicConnection/GetRequestListByExhibitor";

    public  static final String GET_TICKET_ATTENDEE_LIST = "https://www.conference.example/common/getmyattendees";

    /**
     * Template without the _C suffix; it differs from GET_EXHIBITION_C only in the last path
     * segment (ByTypes vs ByTypeId).
     */
    public  static final String GET_EXHIBITION_BY_TYPES = "https://api.conference.example/%s/exhibitor/GetExhibitorsListByTypes";

    public  static final String SEND_REQUEST_EXHI = "https://www.conference.example/GmicConnection/SendRequestToExhibitor";

    public  static final String GET_EXHIBITION_DETAIL_C = "https://api.conference.example/%s/Exhibitor/GetExhibitorDetailedByCompanyId";

    /**
     * Same path as GET_PROCEEDINGS_C but with no %s segment before the controller, so it needs no
     * formatting.
     */
    public  static final String GET_FOUND_JOURNALS = "https://www.conference.example/ExhibitionJournal/GetExhibitionJournalOrBannerList";

    public  static final String REVIEW_EXHIBITION_REQUEST = "https://www.conference.example/GmicConnection/ReviewRequestByExhibitor";

    public  static final String GET_USER_LEVEL = "https://www.conference.example/GmicConnection/GetUserLevelAndStates";

    public  static final String UPDATE_SHOP_CART = "https://www.conference.example/ShoppingMall/UpdateShoppingCart";

    public  static final String REMOVE_SHOP_CART = "https://www.conference.example/ShoppingMall/RemoveFromShoppingCart";

    public  static final String CREATE_CART_ORDER = "https://www.conference.example/shoppingmall/createorder";

    public  static final String REMOVE_ORDER = "https://www.conference.example/shoppingmall/deleteorder";

    public  static final String CANCEL_ORDER = "https://www.conference.example/shoppingmall/cancelorder";

    public  static final String GET_ORDER_LIST = "https://www.conference.example/shoppingmall/getmyorders";

    public  static final String GET_ORDER_DETAIL = "https://www.conference.example/shoppingmall/GetOrderDetail";

    public  static final String CLEAR_SHOP_CART = "https://www.conference.example/ShoppingMall/ClearShoppingCart";

    public  static final String GET_CART_LIST = "https://www.conference.example/ShoppingMall/GetShoppingCart";

    /**
     * Topic endpoints live under ContentPrivate on the api host and, unlike the other api-host
     * entries, carry no %s.
     */
    public  static final String GET_TOPIC_LIST = "https://api.conference.example/ContentPrivate/Topic/GetTopicListByTypes";

    public  static final String POST_TOPIC = "https://api.conference.example/ContentPrivate/Topic/InsertTopic";

    public  static final String DEL_TOPIC = "https://api.conference.example/ContentPrivate/Topic/deletetopic";

    public  static final String POST_COMMENT = "https://api.conference.example/ContentPrivate/Topic/insertcomment";

    public  static final String GET_TOPIC_BY_ID = "https://api.conference.example/ContentPrivate/Topic/gettopicbyid";

    public  static final String LIKE_TOPIC = "https://api.conference.example/ContentPrivate/Topic/like";

    public  static final String DEL_COMMENT = "https://api.conference.example/ContentPrivate/Topic/deletetopiccomment";

    /**
     * Despite the name, this points at the AppTracking path of the topic controller.
     */
    public  static final String COUNT_REWARD_SPEAKER = "https://api.conference.example/ContentPrivate/Topic/AppTracking";

    public  static final String GET_URL_SUMMARY = "https://api.conference.example/MemberApiPrivate/api/service/getsummary";

    /**
     * Payment parameters and payment-status lookup share the ShoppingMall controller with the
     * order endpoints above and take no placeholder.
     */
    public  static final String GET_WX_PAY_PARAMS = "https://www.conference.example/ShoppingMall/GetWechatPaymentParameters";

    public  static final String CHECK_PAYMENT = "https://www.conference.example/ShoppingMall/QueryOrderPaymentStatus";

    /**
     * Fixed URL under GMICApiPrivate whose route goes through the jpush controller to Broadcast.
     */
    public  static final String BROADCAST_VIA_JPUSH = "https://api.conference.example/GMICApiPrivate/api/jpush/Broadcast";
}
