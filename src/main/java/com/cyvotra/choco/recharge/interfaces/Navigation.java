/*
 * Declares the screen-switching callbacks for the splash, permission, login, forgotten-password
 * and home pages.
 */
package com.cyvotra.choco.recharge.interfaces;

public interface Navigation {
    public void openSplashPage();

    public void openPermissionPage();

    public void openLoginPage();

    public void openForgetPage();

    public void openHomePage();
}
