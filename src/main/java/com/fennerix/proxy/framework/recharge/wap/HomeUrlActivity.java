package com.fennerix.proxy.framework.recharge.wap;

/**
 * 主页：打开 extra "wapurl" 的页面
 */
public class HomeUrlActivity extends wapGoGMActivity {
}
