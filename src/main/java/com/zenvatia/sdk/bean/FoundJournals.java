/*
 * Response listing FoundJournal entries, with Total as a separate long count.
 */
package com.zenvatia.sdk.bean;

import com.zenvatia.sdk.base.GMICResponse;

import java.util.ArrayList;

public class FoundJournals extends GMICResponse {

    public long Total;
    public ArrayList<FoundJournal> ExhibitionJournals;
}
