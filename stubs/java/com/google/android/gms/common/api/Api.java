// Stand-in for com.google.android.gms.common.api.Api (Google Play services), which no registry
// serves: names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
