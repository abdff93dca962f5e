/*
 * Holds one exhibitor's company id, company name and company logo.
 */
package com.zenvatia.sdk.bean.contact;

public class ExhibitorContact {

    public long company_id;
    public String company_name;
    public String company_logo;
}
