/*
 * Mirrors the nesting of PendingorderList for accepted orders, but its rows have no distance or
 * date fields; order_status holds the state of each task.
 */
package com.weldebex.sujoyservice.Pojo_classes;

import java.util.List;

/**
 * Both the accepted-orders answer (status, and the rows as message) and one row of it.
 */
public class MyTaskorderList {
    String status;
    List<MyTaskorderList> message;
    String customer_phone, item_name, address, order_status, order_id, id, business_id;

    /**
     * Fills only row fields, leaving status and message null; Gson skips it when parsing, as there
     * is no no-argument constructor.
     */
    public MyTaskorderList(String customer_phone, String item_name, String address, String order_status,
                           String order_id, String id, String business_id) {
        this.customer_phone = customer_phone;
        this.item_name = item_name;
        this.address = address;
        this.order_status = order_status;
        this.order_id = order_id;
        this.id = id;
        this.business_id = business_id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Null when the answer has no message key.
     */
    public List<MyTaskorderList> getMessage() {
        return message;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getAddress() {
        return address;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getId() {
        return id;
    }

    public String getBusiness_id() {
        return business_id;
    }
}
