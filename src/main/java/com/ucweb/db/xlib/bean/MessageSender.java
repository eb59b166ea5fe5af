/*
 * Abstract hook that sends an event type and its data to a URL.
 */
package com.ucweb.db.xlib.bean;

public abstract class MessageSender{
	
	public abstract void send(String url, String eventtype, String eventdata);
	
}
