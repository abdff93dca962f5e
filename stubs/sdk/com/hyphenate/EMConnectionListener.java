// Stand-in for the chat SDK's connection listener: told when the local chat server is reached or lost.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
