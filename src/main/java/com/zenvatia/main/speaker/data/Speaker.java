package com.zenvatia.main.speaker.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of GET_SPEAKER_LIST and GET_SPEAKER_BY_ID: the speakers under result.speakers. SpeakerFgt
 * caches it as JSON in sk_data.dat.
 */
public class Speaker extends GMICRequest {

    private SpeakerResult result;

    public SpeakerResult getResult() {
        if (result == null) {
            result = new SpeakerResult();
        }
        return result;
    }

    public static class SpeakerResult implements Serializable {
        public List<SpeakerDetail> speakers;
    }
}
