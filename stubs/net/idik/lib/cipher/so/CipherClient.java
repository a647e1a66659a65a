// Stand-in for net.idik.lib.cipher.so.CipherClient, the generated holder of the app's hidden strings
// (the AES key, the config URL, header and JSON key names), which is not available here. It holds no
// secret and decodes nothing: every method returns an empty string, so the remote ad configuration is
// never read and the app runs on the AdPrefs defaults.
package net.idik.lib.cipher.so;

public class CipherClient {
    public static String solcue() {
        return "";
    }

    public static String adtype() {
        return "";
    }

    public static String keypara() {
        return "";
    }

    public static String fan_platform() {
        return "";
    }

    public static String adx_platform() {
        return "";
    }

    public static String placement_full() {
        return "";
    }

    public static String placement_banner() {
        return "";
    }

    public static String placement_native() {
        return "";
    }

    public static String placement_open() {
        return "";
    }

    public static String res_click() {
        return "";
    }
}
