/*
 * Maps the new-orders answer. Gson fills the outer status and message, and each listed row fills
 * the order fields. Every value arrives as text, distance included, and any conversion is left to
 * the caller.
 */
package com.weldebex.sujoyservice.Pojo_classes;

import java.util.List;

/**
 * Both the new-orders answer (status, and the rows as message) and one row of it. distance is in
 * metres; date and time are split from created_date by OrderList.
 */
public class PendingorderList {
    String status;
    List<PendingorderList> message;
    String phone_no, item_name, address, mainstatus, order_id, id, business_id, distance, created_date, date, time;

    /**
     * Takes the split date and time but no created_date, so rows built here have created_date
     * null. Rows Gson parses have created_date set, with date and time null.
     */
    public PendingorderList(String phone_no, String item_name, String address, String mainstatus, String order_id,
                            String id, String business_id, String distance, String date, String time) {
        this.phone_no = phone_no;
        this.item_name = item_name;
        this.address = address;
        this.mainstatus = mainstatus;
        this.order_id = order_id;
        this.id = id;
        this.business_id = business_id;
        this.distance = distance;
        this.date = date;
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Null when the answer has no message key.
     */
    public List<PendingorderList> getMessage() {
        return message;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getAddress() {
        return address;
    }

    public String getMainstatus() {
        return mainstatus;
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

    public String getDistance() {
        return distance;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
