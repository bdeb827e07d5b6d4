package com.weldebex.sujoyservice.Pojo_classes;

/**
 * An accept, complete or deny answer: status and message, as Login's.
 */
public class BasicAcceptDeny extends Login_p {
}
