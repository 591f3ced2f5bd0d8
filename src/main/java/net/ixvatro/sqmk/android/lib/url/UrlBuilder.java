/*
 * Builds URI strings from a scheme, a list of path parts and a query map, and joins path segments,
 * using separators and a host value decoded through NativeBridge when the class is initialized.
 * buildUri joins the parts with pathSeparator, trims one trailing separator, then passes the
 * scheme, the current authority, the path and the query pairs to android.net.Uri.Builder. The
 * authority is static state that buildUri reads and setAuthority replaces, so a change affects
 * every later call. joinSegments works on its own arguments and segmentSeparator only.
 */
package net.ixvatro.sqmk.android.lib.url;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.altevik.ndk.NativeBridge;

public final class UrlBuilder {
    private static String authority;
    private static String pathSeparator;
    private static String segmentSeparator;
    /**
     * These public constants are assigned in a static block rather than from constant expressions,
     * so they are not compile-time constants: callers read them at run time, and the first read
     * runs the class initializer.
     */
    public static final String encodedString01;
    public static final String encodedString02;
    public static final String encodedString03;
    public static final String encodedString04;
    public static final String encodedString05;
    public static final String encodedString06;
    public static final String encodedString07;
    public static final String encodedString08;
    private static String encodedString09;
    private static String encodedString10;
    public static final String encodedString11;
    public static final String encodedString12;
    public static final String encodedString13;
    public static final String encodedString14;
    public static final String encodedString15;
    public static final String encodedString16;
    public static final String encodedString17;
    public static final String[] noStrings;

    static {
        // If decode throws here, class initialization fails with ExceptionInInitializerError and
        // any later use of the class gets NoClassDefFoundError.
        authority = NativeBridge.decode("D87360DC46DD93CAF77C92CFB938C957AEF900903AE17BBB9A2927B1ECFC9DED390B0DC434426F782AA3D0CC6DB6DAB36D55F032");
        pathSeparator = NativeBridge.decode("EFCDCF7FEDE719BF30D070C100000016");
        segmentSeparator = NativeBridge.decode("238892773F6F82296BC386002070F30700000012");
        encodedString01 = NativeBridge.decode("8ABCE968BBB0002FF36004401490254093B561B900000016");
        encodedString02 = NativeBridge.decode("3659C22975D255E325F276027612F623A636364376534666C6730683569156A036B504E540001574E582459605A39695EB9300000056");
        encodedString03 = NativeBridge.decode("FDA645507538DFC1C6E000004462C4702485FD1419E500000018");
        encodedString04 = NativeBridge.decode("5CF90FBE6F1A5F2A2F3E50DF77F17859B0DEA9EB0997FB05B7CFF7F8F1AEA000AD8AFD99FDAC2DBC2DC9CDDD5DEC5DFC6E098E1F9E2C9E3CAE4F9E5CEE6D6E7EDE8DAE9B3EAB2EBABECACEDAAEEE5A3E7F3B0000007C");
        encodedString05 = NativeBridge.decode("F7E91BB33CDADEE779A141A4BB000958EE59C05A835B815CDD5D925E845F8560D961B0629D638D64BE659A6688679868D1698C6B716C6C6D696E2CAF54D72DA006C6BDEB00000064");
        encodedString06 = NativeBridge.decode("539F90AD69BA7C3A88CA99EAA9FABDFACB0AD82AE83AF97B09DB19DB2D8B38BB488B597B690B7D39FBC674786FF8A3E0004A3E8AF41C261A0000005A");
        encodedString07 = NativeBridge.decode("ACACAD43BB14CB64DF19DA57A93EA767161000439CA3AE43BBF3CBD3DE13EAE3FA040A141FD429243A444A545A446B247A948F64593AC92400000066");
        encodedString08 = NativeBridge.decode("DAEBCABFDFCCE0A5E1EEE2B1E3B2E4A9E5AEE6E9BA7D1A450002CDADCE81CFDCD0C0D19ED2D3D3C3D4C4D59AD6F7D7C7D8C8D9E9DAD5DBD2DCD20DBDFCA90000005E");
        encodedString09 = NativeBridge.decode("AC453F579636973786388C399D3A983BC33C9E3D9F3E823F9B40DEEB014281E21A00032BDC2CF22DAD2EAF2FCF308031923293334CEBD3C400000050");
        encodedString10 = NativeBridge.decode("427177951A7A1B7B067C077D423980396DF7E10003685869766A296B2B6C736D3C6E2E6F2F704F7133720773107428750C761577412317F800000058");
        encodedString11 = NativeBridge.decode("4CBD565CE03C8FD6730004936894469519961B9743980C991E9A1F9B5F9C309D029E039F20A007A11FA216A314A435A51BA60EA712A81EA916AA50ABF3ACF0ADEFAEE8AFEA8BD33200000070");
        encodedString12 = NativeBridge.decode("21E9AAD89EBCBECC1EDC4EE8BEFD1F0DFF1DBF2C6F3D367880001E7AAE8CF22E192C0000002A");
        encodedString13 = NativeBridge.decode("F9B179FAFE80EB81FDA35520E032B700036D7B6E156F13700A711A72EE73F574B875E076E877EA78F579E27AA77BEB7CF87DEEA4B7FE0000003C");
        encodedString14 = NativeBridge.decode("B3C7F3D7BDFBBEE2BFF2C0F6C1EDC2A0C3F8C4F0C5F2C6EDC7FAC88FC9D3CAC7CBD0CCD0CDC4CED4CFD31B9F22E65CCE9788DEF76031F1E4C0CF8A591ED4000A3BDBD9C30000005A");
        encodedString15 = NativeBridge.decode("C93EB97FC4BDC5A0C6EFC7B5C8BBC9B7CAAACBBFCCF4CDBACEBCCFB2D0ACD18584D9B55B0002BFCEC0A6C1BE1CC2FAB50000005A");
        encodedString16 = NativeBridge.decode("4728B3400001F158F23BF328F430F52FF638F72DF82CF909FA0E5F4B006C00000024");
        encodedString17 = NativeBridge.decode("518FB2BE619B5E000A65F566B56798689769926A936B9EB4B567F10CE9AE949725A75AA8DD963C0E0000004C");
        noStrings = new String[0];
    }

    public static String getAuthority() {
        return authority;
    }

    /**
     * A null pathList gives an empty path and a null queryParameters gives no query, but a null
     * element inside pathList throws NullPointerException at the length call. Query pairs follow
     * the map's iteration order, so a HashMap gives no fixed order.
     */
    public static String buildUri(String scheme, List<String> pathList, Map<String, String> queryParameters) {
        String requestPath = "";
        if (pathList != null) {
            // Join the parts, adding a separator after each non-empty part that lacks one.
            for (int i = 0; i < pathList.size(); i++) {
                String separator = "";
                String path = (String) pathList.get(i);
                int pathLength = path.length();
                // Only the last character is compared, so a match needs pathSeparator to be
                // exactly one character long. For example, writing the separator as S, the parts
                // "a", "bS" and "" give "aS", then "aSbS", then "aSbS" unchanged, and the trim
                // below leaves "aSb".
                if (pathLength <= 0 || path.substring(pathLength - 1).equals(pathSeparator)) {
                    requestPath = new StringBuilder(String.valueOf(requestPath)).append(path).append(separator).toString();
                } else {
                    separator = pathSeparator;
                    requestPath = new StringBuilder(String.valueOf(requestPath)).append(path).append(separator).toString();
                }
            }
        }
        // Drop a trailing separator.
        int requestPathLength = requestPath.length();
        // Only one character is removed, so a part ending in two separators still leaves one. For
        // example, "aSS" becomes "aS".
        if (requestPathLength > 0 && requestPath.substring(requestPathLength - 1).equals(pathSeparator)) {
            requestPath = requestPath.substring(0, requestPathLength - 1);
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(scheme);
        uriBuilder.authority(authority);
        uriBuilder.path(requestPath);
        if (queryParameters != null) {
            for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                uriBuilder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return uriBuilder.toString();
    }

    /**
     * Each segment is added after a full copy of segmentSeparator, and deleting index 0 removes
     * only one character. With a one-character separator S, ("a", "b") gives "SaSb", then "aSb".
     * No arguments give "", and a longer separator leaves its remaining characters at the front.
     */
    public static String joinSegments(String... pathSegments) {
        StringBuilder pathBuilder = new StringBuilder();
        for (int i = 0; i < pathSegments.length; i++) {
            pathBuilder.append(segmentSeparator);
            pathBuilder.append(pathSegments[i]);
        }
        // Remove the leading separator's first character.
        if (pathBuilder.length() > 0) {
            pathBuilder.deleteCharAt(0);
        }
        return pathBuilder.toString();
    }

    /**
     * No check is made on the new value, and it applies to every buildUri call that follows from
     * any caller.
     */
    public static void setAuthority(String newAuthority) {
        authority = newAuthority;
    }
}
