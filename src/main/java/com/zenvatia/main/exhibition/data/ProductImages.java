/*
 * Serializable holder for the URL of one product image.
 */
package com.zenvatia.main.exhibition.data;

import java.io.Serializable;

public class ProductImages implements Serializable {
    public String Url;
}
