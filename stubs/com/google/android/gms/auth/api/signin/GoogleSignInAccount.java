// Stand-in for Google's signed-in account, which the game provides.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount
{
    private final String displayName;
    /**
     * Kept as given here. The real account gives an ID token only if the sign-in options requested
     * one.
     */
    private final String idToken;

    GoogleSignInAccount(String displayName, String idToken)
    {
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getIdToken()
    {
        return idToken;
    }
}
