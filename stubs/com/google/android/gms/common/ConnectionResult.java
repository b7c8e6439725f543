// Stand-in for Google Play services' ConnectionResult (play-services-base), which needs the Play services app.
package com.google.android.gms.common;

public class ConnectionResult {
}
