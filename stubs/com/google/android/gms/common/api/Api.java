package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api (the phone-watch link): names an API a GoogleApiClient is built
 * with; here only Wearable.API.
 */
public final class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        interface NoOptions extends ApiOptions {
        }
    }
}
