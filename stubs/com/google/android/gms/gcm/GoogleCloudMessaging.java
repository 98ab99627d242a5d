/* Stand-in for the GCM client (play-services-gcm, not served by any registry here): the scope of push tokens. */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
