package com.google.android.datatransport.cct;

/** Library copy: the transport backend factory that MultiTypeHolder instantiates by name. */
public class CctBackendFactory {
}
