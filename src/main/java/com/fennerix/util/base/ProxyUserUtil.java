/*
 * Declares an empty class with no fields or methods.
 */
package com.fennerix.util.base;

public class ProxyUserUtil {

}
