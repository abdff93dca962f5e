/*
 * One attendee record, Serializable, which is listed in AttendeesList and TicketDetail. getAtt
 * copies its contact fields into a CreateOrderAtt for a given product.
 */
package com.zenvatia.sdk.bean.shop;

import java.io.Serializable;

public class Attendees implements Serializable {

    public long id;
    public String alias_name;
    public String avatar;
    public String local_avat;
    public String name;
    public String company;
    public String title;
    public String cellphone;
    public String email;
    public int status;
    public String status_value;
    public String qrcode;
    public String res1;
    public String res2;
    public String res3;
    public String qrcode_content;
    public int isLocalAvat;
    public long ticket_id;
    public String ticket_name;
    public String province;
    public String country;
    public long reg_id;

    /**
     * Starts true, so a new attendee counts as selected until this is cleared.
     */
    public boolean isSelected=true;

    public boolean getIsLocal() {
        // True only when isLocalAvat is 0, and 0 is also the int default, so an object whose
        // isLocalAvat was never set reports true.
        return isLocalAvat == 0;
    }

    public CreateOrderAtt getAtt(long product_id){
        CreateOrderAtt att = new CreateOrderAtt();
        // The product id passed in becomes the ticket id. alias_name, status, qrcode and the other
        // fields are not carried over.
        att.ticket_id = product_id;
        att.name = name;
        att.email = email;
        att.avatar = avatar;
        att.cellphone = cellphone;
        att.company = company;
        att.title = title;
        return att;
    }

}
