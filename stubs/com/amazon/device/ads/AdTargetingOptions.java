/* Stand-in for the Amazon Mobile Ads SDK: targeting of an ad request; the plugin sets none. */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
