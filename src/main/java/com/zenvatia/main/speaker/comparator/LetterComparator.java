/*
 * Orders speakers by their section letter for the grouped speaker list, placing every letter
 * before "#" and returning 0 when either speaker or either letter is null.
 */
package com.zenvatia.main.speaker.comparator;

import com.zenvatia.main.speaker.data.SpeakerDetail;

import java.util.Comparator;

public class LetterComparator implements Comparator<SpeakerDetail> {

    @Override
    public int compare(SpeakerDetail info1, SpeakerDetail info2) {
        // The default of 1 is what remains when info1 sorts after info2. For example, "C" vs "A"
        // and "#" vs "A" both give 1, while "B" vs "#" gives -1.
        int result = 1;
        if (info1 == null || info2 == null || info1.letter == null || info2.letter == null) {
            result = 0;
        } else {
            if (!info1.letter.equals("#")) {
                if (info2.letter.equals("#")) {
                    result = -1;
                } else {
                    if (info1.letter.compareTo(info2.letter) <= 0) {
                        result = info1.letter.compareTo(info2.letter) == 0 ? 0
                                : (info1.letter.compareTo(info2.letter) < 0 ? -1 : -1);
                    }
                }
            } else if (info2.letter.equals("#")) {
                result = 0;
            }
        }

        return result;
    }

}
