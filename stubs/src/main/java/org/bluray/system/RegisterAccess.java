/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.bluray.system;

import bdstub.Record;

/**
 * The player's register file: 4096 GPRs (0 at start) and 128 PSRs with a region A, English-language, profile 2
 * player's values. A run may set any PSR with the system property bd.psr.N and any GPR with bd.gpr.N (decimal or 0x
 * hex), as a disc's HDMV titles would have left them.
 */
public class RegisterAccess {
  private static final RegisterAccess INSTANCE = new RegisterAccess();

  private final int[] gprs = new int[4096];
  private final int[] psrs = new int[128];

  private RegisterAccess() {
    psrs[1] = 1; // primary audio stream 1
    psrs[2] = 1; // subtitle stream 1, display flag (bit 31) off
    psrs[3] = 1; // angle 1
    psrs[4] = 1; // title 1
    psrs[5] = 1; // chapter 1
    psrs[13] = 0xFF; // parental level: no restriction
    psrs[16] = 0x656E67; // audio language "eng"
    psrs[17] = 0x656E67; // subtitle language "eng"
    psrs[18] = 0x656E67; // menu language "eng"
    psrs[19] = 0x5553; // country "US"
    psrs[20] = 0x01; // region A
    psrs[31] = 0x00030240; // player profile 2 (BD-Live), version 2.4, no extension flag
    for (int i = 0; i < psrs.length; i++) {
      String value = System.getProperty("bd.psr." + i);
      if (value != null) {
        psrs[i] = Integer.decode(value.trim()).intValue();
      }
    }
    for (int i = 0; i < gprs.length; i++) {
      String value = System.getProperty("bd.gpr." + i);
      if (value != null) {
        gprs[i] = Integer.decode(value.trim()).intValue();
      }
    }
  }

  public static RegisterAccess getInstance() {
    return INSTANCE;
  }

  public synchronized int getPSR(int num) {
    return psrs[num];
  }

  /** For the player itself (stream, title, chapter and time registers) and for tests. */
  public synchronized void setPSR(int num, int value) {
    psrs[num] = value;
  }

  public synchronized int getGPR(int num) {
    return gprs[num];
  }

  public synchronized void setGPR(int num, int value) {
    gprs[num] = value;
    Record.add("GPR " + num + " = " + value);
  }
}
