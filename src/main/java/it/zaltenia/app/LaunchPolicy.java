/*
 * Turns a requested URL string into the one to open. Null, unparsable or off-policy input gives
 * HOME; anything else gives the parsed URI re-encoded as ASCII.
 */
package it.zaltenia.app;

import java.net.URI;
import java.net.URISyntaxException;

/** Allows only HTTPS URLs on the exact host, without user info or a non-default port, into the
 *  Trusted Web Activity; anything else falls back to the home. */
final class LaunchPolicy {
  static final String HOME = "https://portal.example/app?view=overview&source=android";

  private LaunchPolicy() {}

  static String destination(String requested) {
    if (requested == null) return HOME;
    try {
      URI uri = new URI(requested);
      // A port of -1 means none was given; 443 is accepted as the HTTPS default.
      if (!"https".equalsIgnoreCase(uri.getScheme())
          || !"portal.example".equalsIgnoreCase(uri.getHost())
          || uri.getUserInfo() != null
          || uri.getPort() != -1 && uri.getPort() != 443) return HOME;
      return uri.toASCIIString();
    } catch (URISyntaxException invalid) {
      return HOME;
    }
  }
}
