// Stand-in for Play services' com.google.android.gms.common.api.Status (result status of an API call).
package com.google.android.gms.common.api;

public final class Status {
}
