/*
 * Kinds of SDK events: game start, login and registration methods, account binding, role creation,
 * game entry and logout.
 */
package com.fennerix.sdk;

public enum EventType {

    StartGame,
    AutoLogin,
    NormalLogin,
    QQ_LOGIN,
    WEIBO_LOGIN,
    PhoneLogin,
    EmailLogin,
    GuestLogin,
    NormalRegister,
    EmailRegister,
    PhoneRegister,
    GuestRegister,
    BindAccount,CreatRole,EnterGame,Logout

}
