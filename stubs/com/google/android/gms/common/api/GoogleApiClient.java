// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api.GoogleApiClient):
// Play services are not rebuilt. The client keeps its context and the options of the APIs it was built
// with; it connects at once and never fails, and an auto-managed client connects when it is built.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
	}

	private final Context context;
	private final Map<Api<?>, Object> apis;
	private final List<ConnectionCallbacks> callbacks;
	private boolean connected;

	private GoogleApiClient(Context context, Map<Api<?>, Object> apis, List<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.apis = apis;
		this.callbacks = callbacks;
	}

	public Context getContext() {
		return context;
	}

	/** The options the client was built with for the given API, or null. */
	public Object getOptions(Api<?> api) {
		return apis.get(api);
	}

	public void connect() {
		if (connected) {
			return;
		}
		connected = true;
		for (ConnectionCallbacks callback : callbacks) {
			// Called synchronously here; the real client connects asynchronously.
			callback.onConnected(null);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
	}

	public static final class Builder {
		private final Context context;
		private final Map<Api<?>, Object> apis = new HashMap<Api<?>, Object>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private boolean autoManage;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			// The activity and listener are ignored, so nothing disconnects when the activity
			// stops, unlike the real client.
			autoManage = true;
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			apis.put(api, options);
			return this;
		}

		public GoogleApiClient build() {
			GoogleApiClient client = new GoogleApiClient(context, apis, callbacks);
			if (autoManage) {
				client.connect();
			}
			return client;
		}
	}
}
