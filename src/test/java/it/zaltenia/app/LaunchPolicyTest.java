/*
 * Checks LaunchPolicy.destination, which keeps a URL only when it is https on portal.example, with
 * no user info and the default port. Any other input gives LaunchPolicy.HOME.
 */
package it.zaltenia.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchPolicyTest {
  @Test public void nullOrUnparsableGivesHome() {
    assertEquals(LaunchPolicy.HOME, LaunchPolicy.destination(null));
    // The space makes the URL unparsable, which also falls back to HOME.
    assertEquals(LaunchPolicy.HOME, LaunchPolicy.destination("https://portal.example/a b"));
  }

  @Test public void offPolicyGivesHome() {
    for (String url : new String[] {"http://portal.example/app", "https://evil.example/app",
        "https://user@portal.example/app", "https://portal.example:8443/app"}) {
      assertEquals(url, LaunchPolicy.HOME, LaunchPolicy.destination(url));
    }
  }

  @Test public void defaultPortAndUpperCaseSchemeOrHostPass() {
    for (String url : new String[] {"https://portal.example:443/app", "HTTPS://PORTAL.EXAMPLE/app"}) {
      assertEquals(url, LaunchPolicy.destination(url));
    }
  }

  @Test public void nonAsciiComesBackInAsciiForm() {
    // The é comes back as its UTF-8 bytes, percent-encoded.
    assertEquals("https://portal.example/%C3%A9quipe", LaunchPolicy.destination("https://portal.example/équipe"));
  }
}
