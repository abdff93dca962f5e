/*
 * Groups intro image and map URLs into five separate lists, with each field holding a list of URL
 * strings.
 */
package com.zenvatia.sdk.bean;

import java.util.List;

public class IntroMsg {
    public List<String> AgendaGMICIntroMapUrl;
    public List<String> AgendaBirdIntroMapUrl;
    public List<String> AgendaTechIntroImgUrl;
    public List<String> ExhibitorTechOverviewImgUrl;
    public List<String> ExhibitorGMICMapImgUrl;
}
