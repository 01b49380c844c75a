// Ad stand-in: the ad SDK is not served by any registry and is not rebuilt. An empty ad request.
package com.inmobi.androidsdk;

public class IMAdRequest {
}
