/*
 * Byte-level helpers for a key exchange: ecdhSecret computes an ECDH secret from a peer's encoded
 * point, hkdfExpand and deriveKeys turn a secret into an encryption key and a key id,
 * deriveReverseKey makes labelled HMAC keys, and parseHeader splits a fixed binary record that
 * starts with REVERSE_MAGIC. hmacSha256 underlies both derivations, toHex backs sha256Hex, and
 * isLocalAddress builds on isPrivateAddress. All shared state is static and set once in the class
 * initializer: the magic byte strings, a SecureRandom, the lazily built curve parameters and the
 * compiled IPv4 pattern. Checked exceptions from the crypto calls in hkdfExpand and sha256Hex
 * leave as unchecked throws through rethrowUnchecked.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.MatchResult;

public abstract class CryptoUtil {
    public static final byte[] MAGIC_PREFIX;
    public static final SecureRandom random;
    /**
     * Built on the first getValue call, which happens in ecdhSecret, and reused afterwards.
     */
    public static final Lazy p256Params;
    public static final CityMatcher ipv4Pattern;
    public static final byte[] REVERSE_MAGIC;

    static {
        byte[] bytes = "DBS1".getBytes(CharsetConstants.MAGIC_CHARSET);
        bytes.getClass();
        MAGIC_PREFIX = bytes;
        random = new SecureRandom();
        p256Params = LazyKt.lazy(new Action(9));
        // Anchored at both ends with one to three digits per octet, so values like 999 still match
        // and are range-checked by isPrivateAddress.
        ipv4Pattern = new CityMatcher("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");
        byte[] bytes2 = "DBR1".getBytes(CharsetConstants.MAGIC_CHARSET);
        bytes2.getClass();
        REVERSE_MAGIC = bytes2;
    }

    public static final String encodeBase64Url(byte[] data) {
        String encodeToString = Base64.getUrlEncoder().withoutPadding().encodeToString(data);
        encodeToString.getClass();
        return encodeToString;
    }

    /**
     * toByteArray is two's complement, so a value with its top bit set gains a leading zero byte:
     * 2^255 gives 33 bytes and the low 32 are kept, while 1 gives one byte and is left-padded with
     * 31 zero bytes.
     */
    public static final byte[] toFixed32Bytes(BigInteger bigInteger) {
        byte[] byteArray = bigInteger.toByteArray();
        int length = byteArray.length;
        if (length == 32) {
            return byteArray;
        }
        if (length > 32) {
            return CollectionUtils.copyRange(byteArray, byteArray.length - 32, byteArray.length);
        }
        return CollectionUtils.concat(new byte[32 - byteArray.length], byteArray);
    }

    /**
     * Both keys come from the same secret and empty salt; only the info label differs, which keeps
     * the 32-byte encryption key and the 8-byte key id independent.
     */
    public static final DerivedKeys deriveKeys(byte[] secret) {
        secret.getClass();
        byte[] salt = new byte[0];
        byte[] bytes = "dbsync1 enc".getBytes(CharsetConstants.STRING_CHARSET);
        bytes.getClass();
        byte[] encryptionKey = hkdfExpand(secret, salt, bytes, 32);
        byte[] salt2 = new byte[0];
        byte[] bytes2 = "dbsync1 kid".getBytes(CharsetConstants.STRING_CHARSET);
        bytes2.getClass();
        return new DerivedKeys(encryptionKey, hkdfExpand(secret, salt2, bytes2, 8));
    }

    /**
     * Null is treated as empty text, and malformed input returns an empty array instead of
     * throwing, so callers cannot tell bad input from empty input.
     */
    public static final byte[] base64UrlDecode(String text) {
        if (text == null) {
            text = "";
        }
        try {
            byte[] decode = Base64.getUrlDecoder().decode(StringPrefix.trimEnd(text, '='));
            decode.getClass();
            return decode;
        } catch (IllegalArgumentException unused) {
            return new byte[0];
        }
    }

    public static final String toHex(byte[] data) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        int lastIndex = 0;
        // Java's %x formats a negative Byte as unsigned, so -1 becomes ff and {0x0a, -1} gives
        // 0aff, two lowercase digits per byte.
        for (byte value : data) {
            lastIndex++;
            if (lastIndex > 1) {
                sb.append("");
            }
            sb.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(value)}, 1)));
        }
        sb.append("");
        return sb.toString();
    }

    /**
     * Does HKDF extract and expand: the pseudo-random key is HMAC(salt, keyMaterial), then each
     * block is HMAC(key, previous block, info, one counter byte), starting from an empty block and
     * counter 1. Blocks are 32 bytes, so length 8 uses one block cut to 8 and length 40 uses two
     * blocks cut to 40.
     */
    public static final byte[] hkdfExpand(byte[] keyMaterial, byte[] salt, byte[] info, int length) {
        try {
            keyMaterial.getClass();
            byte[] pseudoRandomKey = hmacSha256(salt, keyMaterial);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] block = new byte[0];
            int counter = 1;
            while (byteArrayOutputStream.size() < length) {
                block = hmacSha256(pseudoRandomKey, CollectionUtils.concat(CollectionUtils.concat(block, info), new byte[]{(byte) counter}));
                byteArrayOutputStream.write(block);
                counter++;
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArray.getClass();
            return Arrays.copyOf(byteArray, length);
        } catch (Throwable th) {
            // Checked exceptions from Mac leave as unchecked throws, so the method needs no throws
            // clause.
            throw rethrowUnchecked(th);
        }
    }

    public static final byte[] hmacSha256(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException {
        key.getClass();
        data.getClass();
        Mac mac = Mac.getInstance("HmacSHA256");
        // SecretKeySpec rejects an empty key array, so an empty key, such as the empty salt from
        // deriveKeys, is replaced by 32 zero bytes.
        if (key.length == 0) {
            key = new byte[32];
        }
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] doFinal = mac.doFinal(data);
        doFinal.getClass();
        return doFinal;
    }

    public static final boolean isPrivateAddress(String address) {
        String input = address == null ? "" : address;
        MatchResult find = ipv4Pattern.match(input);
        if (find != null) {
            // The first group value is the whole match, so dropping it leaves the four octet texts
            // in order.
            Iterable octetTexts = Joiner.dropFirst(find.getGroupValues());
            ArrayList octets = new ArrayList<>(Lists.sizeHint(octetTexts));
            for (String octet : (Iterable<String>) octetTexts) {
                octets.add(Integer.valueOf(Integer.parseInt(octet)));
            }
            // An octet above 255 means the text is no IPv4 address.
            for (Object value : octets) {
                if (((Number) value).intValue() > 255) {
                    return false;
                }
            }
            int intValue = ((Number) octets.get(0)).intValue();
            if (intValue == 10) {
                return true;
            }
            if (intValue == 172) {
                int intValue2 = ((Number) octets.get(1)).intValue();
                if (16 <= intValue2 && intValue2 < 32) {
                    return true;
                }
            }
            if (intValue == 192 && ((Number) octets.get(1)).intValue() == 168) {
                return true;
            }
            return false;
        }
        return false;
    }

    public static final boolean isLocalAddress(String address) {
        return isPrivateAddress(address) || StringUtils.equal(address, "127.0.0.1");
    }

    // Layout: 4-byte magic, version byte 2, three 16-byte fields, a count byte, then count 16-byte entries.
    public static final BiometricManagerWrapper parseHeader(byte[] data) {
        // Returns null on a short array, wrong magic or a version byte other than 2.
        if (data.length >= 54 && data.length >= 4 && Arrays.equals(CollectionUtils.copyRange(data, 0, 4), REVERSE_MAGIC) && data[4] == 2) {
            // The mask turns the count byte into 0 to 255 before the limit check.
            int count = data[53] & 0xff;
            // The length must match the count exactly: count 2 needs 86 bytes, with entries at
            // offsets 54 to 70 and 70 to 86.
            if (count <= 4 && data.length == count * 16 + 54) {
                IntRange range = RangesKt.until(0, count);
                ArrayList arrayList = new ArrayList<>(Lists.sizeHint(range));
                Iterator iterator = range.iterator();
                while (true) {
                    IntIterator rangeIterator = (IntIterator) iterator;
                    if (!rangeIterator.hasNext()) {
                        return new BiometricManagerWrapper(CollectionUtils.copyRange(data, 5, 21), CollectionUtils.copyRange(data, 21, 37), CollectionUtils.copyRange(data, 37, 53), arrayList);
                    }
                    int index = rangeIterator.nextInt();
                    arrayList.add(CollectionUtils.copyRange(data, index * 16 + 54, (index + 1) * 16 + 54));
                }
            }
        }
        return null;
    }

    /**
     * The label is appended to the fixed prefix, and the HMAC input is that text followed by first
     * and then second.
     */
    public static final byte[] deriveReverseKey(byte[] key, String label, byte[] first, byte[] second) throws InvalidKeyException, NoSuchAlgorithmException {
        key.getClass();
        byte[] bytes = "dbsync1 reverse ".concat(label).getBytes(CharsetConstants.STRING_CHARSET);
        bytes.getClass();
        return hmacSha256(key, CollectionUtils.concat(CollectionUtils.concat(bytes, first), second));
    }

    // Expects an uncompressed point: 0x04 followed by 32-byte X and Y coordinates.
    public static final byte[] ecdhSecret(PrivateKey privateKey, byte[] encodedPoint) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
        keyAgreement.init(privateKey);
        // Any other length or first byte goes to ExceptionThrower.fail with the message bad point.
        if (encodedPoint.length == 65 && encodedPoint[0] == 4) {
            // The sign argument 1 reads each 32-byte slice as an unsigned big-endian coordinate.
            ECPoint point = new ECPoint(new BigInteger(1, CollectionUtils.copyRange(encodedPoint, 1, 33)), new BigInteger(1, CollectionUtils.copyRange(encodedPoint, 33, 65)));
            Object value = p256Params.getValue();
            value.getClass();
            // Curve parameters come from p256Params, and the point must lie on that curve.
            ECParameterSpec spec = (ECParameterSpec) value;
            PublicKey publicKey = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, spec));
            publicKey.getClass();
            // Passing true marks the peer key as the last phase, so generateSecret can run
            // straight after it.
            keyAgreement.doPhase((ECPublicKey) publicKey, true);
            byte[] secret = keyAgreement.generateSecret();
            secret.getClass();
            return secret;
        }
        ExceptionThrower.fail("bad point");
        return null;
    }

    /**
     * Each part is written as a 4-byte big-endian length followed by its bytes; byte arrays go in
     * as they are, and anything else is encoded from toString. For example, {7} and an empty array
     * give 00 00 00 01 07 00 00 00 00.
     */
    public static final byte[] lengthPrefixConcat(Object... parts) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (Object part : parts) {
            // A null part throws NullPointerException on toString.
            byte[] bytes = part instanceof byte[] ? (byte[]) part : part.toString().getBytes(CharsetConstants.STRING_CHARSET);
            bytes.getClass();
            byteArrayOutputStream.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
            byteArrayOutputStream.write(bytes);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        byteArray.getClass();
        return byteArray;
    }

    @SuppressWarnings("unchecked")
    private static final <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    /** SHA-256 of the bytes as 64 lowercase hex characters. */
    public static final String sha256Hex(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }
}
