package com.fennerix.proxy.framework.recharge.wap;

/**
 * 网页充值：打开 extra "wapurl" 的页面
 */
public class wapPaymentActivity extends wapGoGMActivity {
}
