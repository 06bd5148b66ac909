/*
 * Receives login progress from LoginTask: a start notice, then the parsed outcome.
 */
package com.android.appshopping.login;

public interface LoginCallback {
    void onStart ();
    void onResult (int resultCode, int mType, int compId, int membId);
}
