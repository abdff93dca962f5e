/*
 * Orders chat messages by comparing their message IDs with compareTo, and treats any pair
 * containing a null message as equal.
 */
package com.zenvatia.sdk.comparator;

import com.hyphenate.chat.EMMessage;

import java.util.Comparator;

public class ChatMsgComparator implements Comparator<EMMessage> {

	@Override
	public int compare(EMMessage o1, EMMessage o2) {
		if (o1 == null || o2 == null) return 0;
		if (o1.getMsgId().compareTo(o2.getMsgId()) > 0) {
			return 1;
		} else if (o1.getMsgId().compareTo(o2.getMsgId()) == 0) {
			return 0;
		} else {
			return -1;
		}
	}

}
