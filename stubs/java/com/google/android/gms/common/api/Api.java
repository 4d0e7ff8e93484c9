// Stand-in for Play services' Api (not served by any registry here): names an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
}
