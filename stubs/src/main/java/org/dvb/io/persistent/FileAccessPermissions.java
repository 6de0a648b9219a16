// Stand-in for the BD-J platform API class org.dvb.io.persistent.FileAccessPermissions, written for this project's stand-in player.
package org.dvb.io.persistent;

public class FileAccessPermissions {

  private final boolean readWorld;
  private final boolean writeWorld;
  private final boolean readOrganisation;
  private final boolean writeOrganisation;
  private final boolean readApplication;
  private final boolean writeApplication;

  public FileAccessPermissions(boolean readWorldAccessRight, boolean writeWorldAccessRight,
      boolean readOrganisationAccessRight, boolean writeOrganisationAccessRight,
      boolean readApplicationAccessRight, boolean writeApplicationAccessRight) {
    readWorld = readWorldAccessRight;
    writeWorld = writeWorldAccessRight;
    readOrganisation = readOrganisationAccessRight;
    writeOrganisation = writeOrganisationAccessRight;
    readApplication = readApplicationAccessRight;
    writeApplication = writeApplicationAccessRight;
  }

  public String toString() {
    return "FileAccessPermissions[world=" + rw(readWorld, writeWorld)
        + " organisation=" + rw(readOrganisation, writeOrganisation)
        + " application=" + rw(readApplication, writeApplication) + "]";
  }

  private static String rw(boolean read, boolean write) {
    return (read ? "r" : "-") + (write ? "w" : "-");
  }
}
