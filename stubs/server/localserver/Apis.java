package localserver;

/** Registers the local server's handlers, one area of the app each. */
class Apis {

    static void register() {
        NewsApi.register();
        AgendaApi.register();
        ChatApi.register();
        AccountApi.register();
        AccountRequestApi.register();
        ExhibitionApi.register();
        FriendApi.register();
        ShopApi.register();
    }
}
