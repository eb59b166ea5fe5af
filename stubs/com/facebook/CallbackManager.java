// Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager): the sign-in service is
// not rebuilt. It hands an activity result to the callback registered for its request code, as the
// login manager and the dialogs of this stand-in register them.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	/** What a registered callback does with the result of the screen it started. */
	interface ResultHandler {
		void onResult(int resultCode, Intent data);
	}

	class Impl implements CallbackManager {
		private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

		public void register(int requestCode, ResultHandler handler) {
			handlers.put(requestCode, handler);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			ResultHandler handler = handlers.get(requestCode);
			if (handler == null) {
				return false;
			}
			handler.onResult(resultCode, data);
			return true;
		}
	}
}
