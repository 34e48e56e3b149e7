package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Link and app ids (1 to 64 of A-Z a-z 0-9 _ -), new link ids, key fingerprints and removal proofs. */
public final class LinkIdValidator {
    public static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern ID = Pattern.compile("^[A-Za-z0-9_-]{1,64}$");

    public static boolean isValid(Object id) {
        return id instanceof String && ID.matcher((String) id).matches();
    }

    /** A new random link id: 16 bytes, base64url without padding. */
    public static String newId() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** The first 6 bytes of the key's SHA-256 as three groups of 4 hex digits, e.g. "1A2B-3C4D-5E6F". */
    public static String fingerprint(byte[] key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                if (i > 0 && i % 2 == 0) out.append('-');
                out.append(String.format(Locale.ROOT, "%02X", digest[i] & 0xff));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Proof that the sender holds the link's proof key: base64url HMAC-SHA256 of "link-remove " + id. */
    public static String computeProof(String id, byte[] proofKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(proofKey, "HmacSHA256"));
            byte[] tag = mac.doFinal(("link-remove " + id).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(tag);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
