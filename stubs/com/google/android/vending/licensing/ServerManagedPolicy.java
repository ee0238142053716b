// Stand-in for the Play licensing client's policy, which is not served: the licence server that
// it would follow always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy
{
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
    {
    }
}
