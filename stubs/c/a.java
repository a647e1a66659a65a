// Stand-in for the obfuscated decoder class c.a that Ads_iCall.Decryptor uses on the hidden strings.
// It decodes nothing: e(String) always throws IOException (which Decryptor.decrypt declares), so no
// hidden string is ever turned into text.
package c;

import java.io.IOException;

public class a {
    public byte[] e(String s) throws IOException {
        throw new IOException("no decoder");
    }
}
