/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.davic.net;

public class Locator implements javax.tv.locator.Locator {
  protected String url;

  public Locator(String url) {
    this.url = url;
  }

  public String toExternalForm() {
    return url;
  }

  public String toString() {
    return url;
  }

  public boolean equals(Object o) {
    return o instanceof Locator && String.valueOf(url).equals(((Locator) o).url);
  }

  public int hashCode() {
    return String.valueOf(url).hashCode();
  }
}
