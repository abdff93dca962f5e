/*
 * Exhibitor record that holds company names, contacts, description, logo, booths, products and
 * list-sorting fields. It adds helpers that choose which company name to display from the
 * abbreviation and the native name.
 */
package com.zenvatia.main.exhibition.data;

import android.text.TextUtils;

import com.zenvatia.sdk.base.GMICRequest;
import com.zenvatia.sdk.bean.Journal;

import java.util.List;

public class ExhibitionInfo extends GMICRequest {
    public long Id;
    public long CompanyId;
    public String NativeName;
    public String EnglishName;
    public String Abbreviation;
    public String EnglishAbbreviation;
    public String RegistrationName;
    public String Address;
    public String Phone;
    public String Email;
    public String WebSite;
    public String CompanyDetailed;
    public String EnglishCompanyDetailed;
    public String LogoUrl;
    public Journal Journals;
    public List<Booth> Booths;
    public List<Product> Products;

    public String AttendType;
    public String AttendTypeId;
    public String EnglishAddress;
    public int SortOrder;
    public int type;
    public String letter;
    public int categoryType;
    public int EventCategoryId;
    public String[] Industries;

    /**
     * Prefers the abbreviation and falls back to the native name when the abbreviation is null or
     * empty, so the result is null if both are missing.
     */
    public String getExName() {
        return TextUtils.isEmpty(Abbreviation) ? NativeName : Abbreviation;
    }

    /**
     * Joins both names when both are set: Abbreviation "ABC" and NativeName "Alpha Co" give "ABC /
     * Alpha Co". With only one of them set it returns that one. With neither set it returns an
     * empty string rather than null.
     */
    public String getDetailExName() {
        if (!TextUtils.isEmpty(NativeName) && !TextUtils.isEmpty(Abbreviation)) {
            return Abbreviation + " / " + NativeName;
        } else if (TextUtils.isEmpty(NativeName) && !TextUtils.isEmpty(Abbreviation)) {
            return Abbreviation;
        } else if (TextUtils.isEmpty(Abbreviation) && !TextUtils.isEmpty(NativeName)) {
            return NativeName;
        } else {
            return "";
        }

    }

    public String getCompanyDetailed() {
        return CompanyDetailed;
    }

    public String getAddress() {
        return Address;
    }
}
