/*
 * A GMICRequest subclass carrying Proceeding entries in ExhibitionJournals.
 */
package com.zenvatia.main.found.data;

import com.zenvatia.sdk.base.GMICRequest;

import java.util.List;

public class EProceedings extends GMICRequest {
    public List<Proceeding> ExhibitionJournals;
}
