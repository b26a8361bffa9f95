// Stand-in for the Google Mobile Ads SDK, which no registry here serves and whose ad service can't
// be had: only what Act_Change_Clock calls. A request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
