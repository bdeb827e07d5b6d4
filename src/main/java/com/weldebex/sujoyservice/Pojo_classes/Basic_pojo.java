/*
 * Holds Gson's mapping of the profile answer, with the engineer's details in a nested object.
 */
package com.weldebex.sujoyservice.Pojo_classes;

/**
 * The profile answer: status and result texts, and the engineer as message.
 */
public class Basic_pojo {
    String status, result;
    Message message;

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public Message getMessage() {
        return message;
    }

    /**
     * Being static, it can be created by Gson without an enclosing Basic_pojo; any key missing
     * from the answer leaves its field null.
     */
    public static class Message {
        String name, email, phone, engineer_type, address;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getEngineer_type() {
            return engineer_type;
        }

        public String getAddress() {
            return address;
        }
    }
}
