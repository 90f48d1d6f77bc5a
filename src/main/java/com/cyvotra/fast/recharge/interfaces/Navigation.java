/*
 * Callbacks for moving between the login, forget, permission, home and splash pages.
 */
package com.cyvotra.fast.recharge.interfaces;

public interface Navigation {
    void openLoginPage();
    void openForgetPage();
    void openPermissionPage();
    void openHomePage();
    void openSplashPage();
}
