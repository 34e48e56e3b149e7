/*
 * Returns the hex-encoded SHA-256 digests of the certificates that signed a package, or an empty
 * list when the package or its signing data is absent. On API 28 and up it reads SigningInfo and
 * hashes either all current signers or the last entry of the rotation history; below 28 it hashes
 * the signatures array. Any throwable, checked or not, is rethrown unchanged without being
 * declared.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public abstract class PackageSignatures {
    public static PackageInfo getPackageInfo(int flags, Context context, String packageName) {
        try {
            // API 33 added the PackageInfoFlags overload; older releases take the int flags
            // directly.
            if (Build.VERSION.SDK_INT >= 33) {
                return context.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of((long) flags));
            }
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    public static List getSignatureHashes(Context context, String packageName) {
        try {
            Signature[] apkContentsSigners;
            List list;
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = getPackageInfo(PackageManager.GET_SIGNING_CERTIFICATES, context, packageName);
                if (packageInfo == null || packageInfo.signingInfo == null) {
                    return EmptyLists.INSTANCE;
                }
                SigningInfo signingInfo = packageInfo.signingInfo;
                // With several signers every current signer is hashed; with one, the history is
                // used instead.
                if (signingInfo.hasMultipleSigners()) {
                    apkContentsSigners = signingInfo.getApkContentsSigners();
                } else {
                    Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
                    if (signingCertificateHistory != null) {
                        // A history of zero or one entry is used whole; three entries, for
                        // example, yield only the third.
                        if (1 >= signingCertificateHistory.length) {
                            list = CollectionUtils.toList(signingCertificateHistory);
                        } else {
                            list = ListBuilders.singletonList(signingCertificateHistory[signingCertificateHistory.length - 1]);
                        }
                        apkContentsSigners = (Signature[]) list.toArray(new Signature[0]);
                    } else {
                        apkContentsSigners = null;
                    }
                }
                if (apkContentsSigners == null) {
                    return EmptyLists.INSTANCE;
                }
                ArrayList arrayList = new ArrayList(apkContentsSigners.length);
                for (Signature signature : apkContentsSigners) {
                    byte[] byteArray = signature.toByteArray();
                    // Each signature gets one digest and one hex string, so the list keeps signer
                    // order.
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(byteArray);
                    arrayList.add(CryptoUtil.toHex(digest));
                }
                return arrayList;
            }
            PackageInfo packageInfo = getPackageInfo(PackageManager.GET_SIGNATURES, context, packageName);
            if (packageInfo == null || packageInfo.signatures == null) {
                return EmptyLists.INSTANCE;
            }
            Signature[] signatureArr = packageInfo.signatures;
            ArrayList arrayList2 = new ArrayList(signatureArr.length);
            for (Signature signature2 : signatureArr) {
                byte[] byteArray2 = signature2.toByteArray();
                byte[] digest2 = MessageDigest.getInstance("SHA-256").digest(byteArray2);
                arrayList2.add(CryptoUtil.toHex(digest2));
            }
            return arrayList2;
        } catch (Throwable thrown) {
            // A NoSuchAlgorithmException from MessageDigest.getInstance, for example, leaves here
            // as is with no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable propagates;
        // the method never returns normally.
        throw (T) thrown;
    }
}
