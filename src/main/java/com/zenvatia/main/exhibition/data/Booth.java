/*
 * Serializable record of one booth entry, with area, order and numbering fields held as strings.
 */
package com.zenvatia.main.exhibition.data;

import java.io.Serializable;

public class Booth implements Serializable {
    public String BoothArea;
    public String OrderType;
    public String OrderId;
    public String OrderDate;
    public String BoothType;
    public String BoothNumber;
}
