/*
 * Stand-in for the mobile-ads SDK's native-ad request: no network; a request carries nothing.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
