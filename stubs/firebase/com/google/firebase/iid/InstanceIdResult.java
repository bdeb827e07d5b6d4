/*
 * Stand-in for Firebase Instance ID's result (see FirebaseInstanceId here): the token alone.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
