/*
 * Bridges Unity to Google Sign-In on Android through a headless fragment held in a static field.
 * Unity calls InitAuthModule first, which attaches the fragment to the current activity and builds
 * the sign-in client, then calls Auth to open the sign-in screen. The result arrives in
 * onActivityResult, which stores the display name and ID token and notifies a Unity object.
 * GetIdToken and GetAccountName return those stored values, which stay null until a sign-in
 * succeeds.
 */
package com.pelrolor.xom_native;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.unity3d.player.UnityPlayer;

public class TargemFragment extends Fragment {
	public static TargemFragment instance;

	private GoogleSignInClient signInClient = null;
	private String accountName = null;
	private String idToken = null;
	
	private static String TARGEM_FRAGMENT_TAG = "TargemFragment";
	
	/**
	 * Must run before Auth or the getters, since instance and signInClient are set only here.
	 */
	public static void InitAuthModule() {
		if (instance == null) {
			Log.i(TARGEM_FRAGMENT_TAG, "Fragment created");
			
			instance = new TargemFragment();
			UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, TARGEM_FRAGMENT_TAG).commit();
		}
		
		Log.i(TARGEM_FRAGMENT_TAG, "InitAuthModule called");
		
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
			.build();
			
		// The client is rebuilt on every call, even when the fragment already existed.
		instance.signInClient = GoogleSignIn.getClient(UnityPlayer.currentActivity, gso);
	}
	
	public static void Auth() {
		Log.i(TARGEM_FRAGMENT_TAG, "Auth called");

		// Request code 1 is passed, but onActivityResult parses the intent whatever requestCode
		// and resultCode it receives.
		instance.startActivityForResult(instance.signInClient.getSignInIntent(), 1);
	}
	
	public static String GetIdToken() {
		return instance.idToken;
	}
	
	public static String GetAccountName() {
		return instance.accountName;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the fragment across configuration changes, so the static instance and its stored
        // fields stay valid.
        setRetainInstance(true);
    }
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {		
		Log.i(TARGEM_FRAGMENT_TAG, "onActivityResult called");
		
		try
        {
            GoogleSignInAccount account = GoogleSignIn
                .getSignedInAccountFromIntent(data)
                .getResult(ApiException.class);

			accountName = account.getDisplayName();
			idToken = account.getIdToken();
			UnityPlayer.UnitySendMessage("NativeLogicController", "OnAuthSuccess", "");
        }
        catch (ApiException e)
        {
			// Sends the status code, a space, then the exception text and localized message with
			// no separator.
			UnityPlayer.UnitySendMessage("NativeLogicController", "OnAuthFailed", 
				e.getStatusCode() +" " + e.toString() + e.getLocalizedMessage());
        }
    }
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 0 is handled, and other codes are ignored.
        switch (requestCode) {
            case 0:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UnityPlayer.UnitySendMessage("AndroidStartup", "OnAllowed", "");
                } else {
                    UnityPlayer.UnitySendMessage("AndroidStartup", "OnDenied", "");
                }
                break;
        }
    }
}
