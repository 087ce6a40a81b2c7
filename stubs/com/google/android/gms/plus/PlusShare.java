// Stand-in for Google+'s share box: a send intent carrying the text, type and deep link.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		/**
		 * The activity is ignored and no app package is set; Google+'s builder targets the Google+
		 * app.
		 */
		public Builder(Activity activity) {
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnail) {
			intent.putExtra("deepLinkId", deepLinkId)
					.putExtra(Intent.EXTRA_TITLE, title)
					.putExtra("description", description)
					.putExtra("thumbnail", thumbnail);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
