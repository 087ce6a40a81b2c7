// Stand-in for Google Play services' client. connect() answers later on the main thread:
// offline it fails with a network error that has no resolution, else it connects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/** The APIs and scopes that the client was built with. */
	public final List<String> apis = new ArrayList<>();
	private final Context context;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
	private boolean connecting;
	private boolean connected;

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		Log.i("GoogleApiClient", "connecting with " + apis);
		// The answer comes only when the main looper runs this task and depends only on the
		// device's network, whereas Play services answers once its own service has tried.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!connecting) {
				return;
			}
			connecting = false;
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (network == null || !network.isConnected()) {
				for (OnConnectionFailedListener listener : failedListeners) {
					listener.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null));
				}
				return;
			}
			connected = true;
			for (ConnectionCallbacks callback : callbacks) {
				callback.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			client.callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListeners.add(listener);
			return this;
		}

		/**
		 * Takes plain strings and records them in apis, unlike Play services, whose builder takes
		 * Api and Scope objects.
		 */
		public Builder addApi(String api) {
			client.apis.add(api);
			return this;
		}

		public Builder addScope(String scope) {
			client.apis.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}
}
