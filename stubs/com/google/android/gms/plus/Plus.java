// Stand-in for Google+'s API and sign-in scope, as named to the client's builder.
package com.google.android.gms.plus;

public final class Plus {
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
}
