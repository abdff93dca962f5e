package localserver;

/** Registers the local server's handlers, one area of the app each. */
class Apis {

    static void register() {
        ChatApi.register();
        FriendApi.register();
    }
}
