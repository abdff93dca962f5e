package com.zenvatia.main.message.view;

import com.zenvatia.sdk.base.GMICBaseFgt;

/**
 * The media panel under the chat input, which ChatBottomView adds with a BUNDLE_KEY_IS_HIDEN
 * argument.
 */
public class ChatBottomMediaFgt extends GMICBaseFgt {
}
