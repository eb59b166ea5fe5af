package com.fennerix.proxy.framework.entitis;

/**
 * A download thread's record, as ThreadDAO stores it.
 */
public class ThreadInfo {
}
