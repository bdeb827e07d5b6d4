package com.weldebex.sujoyservice.Pojo_classes;

public class BasicAcceptDeny {
    String status, message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
