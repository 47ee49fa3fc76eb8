// Stand-in for Google UMP's ConsentRequestParameters (built, passed to the update).
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
