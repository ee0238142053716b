// Stand-in for the Play licensing client's obfuscator, which is not served: the refusing stand-in
// stores no licence answers to obfuscate.
package com.google.android.vending.licensing;

public class AESObfuscator
{
    public AESObfuscator(byte[] salt, String applicationId, String deviceId)
    {
    }
}
