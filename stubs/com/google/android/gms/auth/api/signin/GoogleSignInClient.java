// Stand-in for Google's sign-in client, which the game provides: its intent asks for the sign-in
// screen with the options' server client id.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient
{
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options)
    {
        this.options = options;
    }

    public Intent getSignInIntent()
    {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("serverClientId", options.serverClientId);
    }
}
