/*
 * Stand-in for the Pangle ad SDK's hostname verifier holder: `a` is the platform's default hostname check.
 */
package com.bytedance.sdk.openadsdk.api.a;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class a_2 {
    public static final HostnameVerifier a = HttpsURLConnection.getDefaultHostnameVerifier();
}
