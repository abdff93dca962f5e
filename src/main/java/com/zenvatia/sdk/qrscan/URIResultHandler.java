/*
 * Wraps one decoded barcode result for display and checks. areContentsSecure lowercases a URI
 * result and flags it when it starts with any entry of SECURE_PROTOCOLS, while getDisplayContents
 * strips carriage returns from the display text, so "a\r\nb" becomes "a\nb".
 */
package com.zenvatia.sdk.qrscan;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.URIParsedResult;

import java.util.Locale;

/**
 * Handles URI results, including secure searches.
 *
 */
public final class URIResultHandler {

    /**
     * Matched as a prefix against the lowercased URI, so each entry must be lowercase and keep its
     * colon.
     */
    private static final String[] SECURE_PROTOCOLS = {
            "otpauth:",};

    private final ParsedResult result;

    /**
     * The activity argument is not stored; only the result is kept.
     */
    public URIResultHandler(Activity activity, ParsedResult result) {
        this.result = result;
    }

    public boolean areContentsSecure() {
        if (getResult() instanceof URIParsedResult) {
            URIParsedResult uriResult = (URIParsedResult) getResult();

            String uri = uriResult.getURI().toLowerCase(Locale.ENGLISH);
            for (String secure : SECURE_PROTOCOLS) {
                if (uri.startsWith(secure)) {
                    return true;
                }
            }
        }
        return false;
    }

    public ParsedResult getResult() {
        return result;
    }

    public CharSequence getDisplayContents() {
        return result.getDisplayResult().replace("\r", "");
    }

    public final ParsedResultType getType() {
        return result.getType();
    }

}
