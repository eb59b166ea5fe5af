// Stand-in for the Facebook SDK's GameRequestContent (com.facebook.share.model.GameRequestContent): the
// request a game request dialog sends.
package com.facebook.share.model;

import android.os.Bundle;

public final class GameRequestContent extends ShareModel {
	public enum ActionType {
		SEND, ASKFOR, TURN
	}

	private GameRequestContent(Bundle parameters) {
		super(parameters);
	}

	public static class Builder {
		private final Bundle parameters = new Bundle();

		public Builder setTitle(String title) {
			parameters.putString("title", title);
			return this;
		}

		public Builder setMessage(String message) {
			parameters.putString("message", message);
			return this;
		}

		public Builder setData(String data) {
			parameters.putString("data", data);
			return this;
		}

		public Builder setObjectId(String objectId) {
			parameters.putString("object_id", objectId);
			return this;
		}

		public Builder setTo(String to) {
			parameters.putString("to", to);
			return this;
		}

		public Builder setActionType(ActionType actionType) {
			// A null action type throws here, unlike the SDK's setter.
			parameters.putString("action_type", actionType.name());
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(parameters);
		}
	}
}
