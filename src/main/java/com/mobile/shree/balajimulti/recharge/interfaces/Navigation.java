/*
 * Declares four screen-opening callbacks with no arguments; implementers decide what each does.
 */
package com.mobile.shree.balajimulti.recharge.interfaces;

public interface Navigation {

    void openSplashPage();

    void openLoginPage();

    void openHomePage();

    void openPermissionPage();
}
