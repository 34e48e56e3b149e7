package com.google.android.gms.common.api;

/** The result status of a Play services call (library copy; only its name is used). */
public final class Status {
}
