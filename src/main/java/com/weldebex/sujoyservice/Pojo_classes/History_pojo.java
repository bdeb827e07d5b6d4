/*
 * Maps the history answer with one class for two levels. The outer object fills status and
 * message, each listed row fills the order fields, and the other level's fields stay null.
 */
package com.weldebex.sujoyservice.Pojo_classes;

import java.util.List;

/**
 * Both the history answer (status, and the rows as message) and one row of it. date and time are
 * not sent: History splits them from created_date.
 */
public class History_pojo {
    String status;
    List<History_pojo> message;
    String order_id, mode, phone_no, item_name, price, created_date, date, time;

    /**
     * Gson does not run this constructor when parsing, since there is no no-argument one; it
     * builds rows that already hold the split date and time.
     */
    public History_pojo(String order_id, String mode, String phone_no, String item_name, String price,
                        String created_date, String date, String time) {
        this.order_id = order_id;
        this.mode = mode;
        this.phone_no = phone_no;
        this.item_name = item_name;
        this.price = price;
        this.created_date = created_date;
        this.date = date;
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Null when the answer has no message key.
     */
    public List<History_pojo> getMessage() {
        return message;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getMode() {
        return mode;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getPrice() {
        return price;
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
