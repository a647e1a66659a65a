/*
 * Checks the cache keys ObjectKey and EmptySignature by the exact bytes each feeds into a SHA-256
 * digest, and checks how ObjectKey handles equality and a null argument.
 */
package key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class KeysTest {

    private static byte[] digest(com.bumptech.glide.load.Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // A null key feeds nothing, so the result is the digest of empty input. This is the
        // baseline that EmptySignature must equal.
        if (key != null) key.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void objectKeyFeedsTheObjectsStringInUtf8AndEmptySignatureNothing() throws Exception {
        // "Zoë" is used because ë takes two bytes in UTF-8, so any other charset would give a
        // different digest.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("Zoë".getBytes(StandardCharsets.UTF_8)),
                digest(new ObjectKey("Zoë")));
        // Two keys built from equal strings must be equal even though they are distinct objects.
        assertEquals(new ObjectKey("Zoë"), new ObjectKey("Zoë"));
        assertArrayEquals(digest(null), digest(EmptySignature.getInstance()));
    }

    @Test(expected = NullPointerException.class)
    public void objectKeyRejectsNull() {
        new ObjectKey(null);
    }
}
