/* Stand-in for the Amazon Mobile Ads SDK: what Amazon tells of a loaded ad; the plugin reads none of it. */
package com.amazon.device.ads;

public class AdProperties {
}
