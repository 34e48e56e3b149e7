// Stand-in for the data transport's com.google.android.datatransport.cct.CctBackendFactory (the CCT backend).
package com.google.android.datatransport.cct;

public class CctBackendFactory {
}
