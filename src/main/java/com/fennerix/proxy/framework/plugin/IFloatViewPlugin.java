/*
 * Empty interface: implementing it adds no required methods.
 */
package com.fennerix.proxy.framework.plugin;

public interface IFloatViewPlugin {

}
