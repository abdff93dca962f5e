/*
 * Orders UserInfo objects by their letter string, placing "#" after every other letter and using
 * plain string order otherwise; a null user or null letter compares as equal to anything.
 */
package com.zenvatia.main.message.comparator;

import com.zenvatia.sdk.bean.UserInfo;

import java.util.Comparator;

public class LetterComparator implements Comparator<UserInfo>{

	public int compare(UserInfo user1, UserInfo user2) {
		int ret =1;

		if(user1== null || user2 == null || user1.letter == null || user2.letter == null){
			return 0;
		}else{
			// A "#" letter goes last: "#" against "B" gives 1, "B" against "#" gives -1, and two
			// "#" give 0.
			if(user1.letter.equals("#")){
				ret = user2.letter.equals("#") ? 0 : 1;
			}else{
				if(user2.letter.equals("#")){
					ret = -1;
				}else{
					if(user1.letter.compareTo(user2.letter)>0){
						ret = 1;
					}else{
						ret = (user1.letter.compareTo(user2.letter)==0)?0:(user1.letter.compareTo(user2.letter)<0)?-1:-1;
					}
				}
			}
		}
		return ret;
	}
}
