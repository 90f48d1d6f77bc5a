/*
 * Declares five no-argument void callbacks, each named for a page to open.
 */
package com.ralvoro.online.recharge.interfaces;

public interface Navigation {
    void openForgetPage();
    void openLoginPage();
    void openSplashPage();
    void openHomePage();
    void openPermissionPage();
}
