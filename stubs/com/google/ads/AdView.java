// Ad stand-in: the ad SDK is not served by any registry and is not rebuilt. PlayWordsGame only
// names this type for a field; it shows no ad.
package com.google.ads;

public class AdView {
}
