// Stand-in for the expansion downloader library's IStub
// (com.fennerix.plugin.service.google.expansion.downloader): the app's end of the service connection.
package com.fennerix.plugin.service.google.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
	Messenger getMessenger();

	void connect(Context c);

	void disconnect(Context c);
}
