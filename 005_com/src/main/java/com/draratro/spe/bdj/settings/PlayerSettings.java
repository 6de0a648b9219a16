/*
 * Answers questions about the player for the rest of the disc application: region, profile,
 * language preferences, capabilities and file locations. Most getters branch on
 * ProjectSettings.isEmulated. In emulation they take a configured value; otherwise they read a
 * player status register through RegisterStore, a system property or an xlet property. Language
 * registers hold packed characters that intToString unpacks, and mapLanguageCode then swaps some
 * codes using a fixed pair table. The shared instance also keeps a counter that
 * getRemainingBitrate subtracts from the profile's maximum bitrate.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.RegisterStore;

import org.bluray.ti.DiscManager;

public class PlayerSettings {
  public static final int REGION_A = 0x1;
  public static final int REGION_B = 0x2;
  public static final int REGION_C = 0x4;
  public static final int REGION_NONE = 0x0;

  public static final int TYPE_10 = 10;
  public static final int TYPE_20 = 20;
  public static final int TYPE_30 = 30;
  public static final int TYPE_50 = 50;
  
  public static final int COUNTRY_NL = 20044;
  public static final int COUNTRY_DE = 17477;
  public static final int COUNTRY_US = 21843;
  public static final int COUNTRY_CA = 17217;
  public static final int COUNTRY_JP = 19024;
  
  public static final int MASK_ALL = 0xffff;
  
  /**
   * Running total that addCounter raises and that is never reset here; getRemainingBitrate
   * subtracts it from the maximum.
   */
  private int counter = 0;
  private static PlayerSettings instance;
  /**
   * Flat pair table: each even index holds a code and the following odd index holds its
   * replacement, and mapLanguageCode walks it two entries at a time.
   */
  private static String[] languageCodes = new String[] {"ang", "eng", "cpe", "eng", "enm", "eng", "cpf", "fra", "fre", "fra", "frm", "fra", "fro", "fra", "ger", "deu", "gem", "deu", "gmh","deu", "goh", "deu", "nds", "deu", "esl", "spa", "cat", "spa", "nla", "nld", "dum", "nld", "dut", "nld", "chi", "zho", "grc", "ell", "gre", "ell", "nno", "nor", "nob", "nor", "cpp", "por", "sve", "swe", "ota", "tur", "cze", "ces"};
  
  private PlayerSettings() {
    DebugLog.log("FirmwareSettings initialized/constructed");
  }
  
  public int getMaxBitrate() {
    // TYPE_10 shares the default branch, so the 0 that getPlayerProfile gives for an unknown
    // profile gets the same value as TYPE_10.
    switch (this.getPlayerProfile()) {
    case TYPE_10:
    default:
      return 11927552;
    
    case TYPE_20:
    case TYPE_30:
    case TYPE_50:
      return 15375000;
    }
  }
  
  // Check for Fullscreen SD Content
  public boolean isFullScreenSD() {
    
    try {
      DebugLog.log("bluray.video.fullscreenSD="+System.getProperty("bluray.video.fullscreenSD"));
      // An absent property or exactly "NO" means false; any other value, including lowercase "no",
      // means true, and a thrown error falls through to false.
      if (System.getProperty("bluray.video.fullscreenSD")==null)
        return false;
      else if (System.getProperty("bluray.video.fullscreenSD").equals("NO"))
        return false;
      else
        return true;
    } catch (Throwable t) {
      DebugLog.log("BDJVideo.isFullSCreenSD:"+t.toString());
    }
    return false;
  }
  
  public String getPersistentRoot() {
    try {
      // A missing property returns null here; "." is reached only when getProperty throws, and
      // getBindingUnitRoot follows the same rule.
      return System.getProperty("dvb.persistent.root");
    } catch (Throwable t) {
      // fail 
    }
    return "."; // simulator happens
  }
  
  public String getBindingUnitRoot() {
    try {
      return System.getProperty("bluray.bindingunit.root");
    } catch (Throwable t) {
      // fail 
    }
    return "."; // simulator happens
  }
  
  public String getOrgId() {
    if (ProjectSettings.isEmulated())
      return "7fff7379";
    
    return (String)BDJApp.getInstance().getXletContext().getXletProperty("dvb.org.id");
  }
  
  public String getAppId() {
    if (ProjectSettings.isEmulated())
      return "4601";
    
    return (String)BDJApp.getInstance().getXletContext().getXletProperty("dvb.app.id");
  }
  
  public String getDiscId() {
    if (ProjectSettings.isEmulated())
      return "80";
    
    return DiscManager.getDiscManager().getCurrentDisc().getId();
  }
  
  public boolean hasExtraFlag() {
    return false;
  }
  
  public boolean hasEventExtension() {
    if (ProjectSettings.isEmulated())
      return true; // desktop simulation
    
    try {
      // A missing property makes equalsIgnoreCase throw on null, which is caught and gives false.
      return System.getProperty("bluray.event.extension").equalsIgnoreCase("YES");
    } catch (Throwable t) {
      // fail silently
    }
    
    return false;
  }
  
  public int getCounter() {
    return this.counter;
  }
  
  public int getRemainingBitrate() {
    // Can go negative, because addCounter puts no cap on the counter. For example, a TYPE_20
    // player with a counter of 16000000 reports -625000.
    return this.getMaxBitrate()-this.getCounter();
  }
  
  public int addCounter(int amount) {
    this.counter += amount;
    
    return this.counter;
  }
  
  public static PlayerSettings getInstance() {
    if (instance==null) {
      instance = new PlayerSettings();
    }
    
    return instance;
  }
  
  public int getDiscFormat() {
    if (ProjectSettings.isEmulated()) {
      return ProjectSettings.getInstance().getEmulateRegionCode();
    } else {
      // Only the low 8 bits of PSR 20 are kept, and getRegionLetter compares the result against
      // the REGION_ bit values.
      return RegisterStore.getInstance().getPsr(20) & 0xff;
    }
  }
  
  public String getRegionLetter() {
    // Only the exact values 1, 2 and 4 map to their letter; 0, combined bits such as 6, or any
    // other value fall back to "A".
    switch (getDiscFormat()) {
    case PlayerSettings.REGION_A: return "A"; 
    case PlayerSettings.REGION_B: return "B";
    case PlayerSettings.REGION_C: return "C";
    }
    return "A";
  }
  
  public int getTitleNumber() {
    if (ProjectSettings.isEmulated()) {
      // In emulation the value comes from parsing the configured country code, which throws
      // NumberFormatException if that string is not a number.
      return Integer.parseInt(ProjectSettings.getInstance().getCountryCode());
    } else {
      return RegisterStore.getInstance().getPsr(19) & 0xffff;
    }
  }
  
  public int getPlatformVersion() {
    if (ProjectSettings.isEmulated()) {
      return ProjectSettings.getInstance().getParentalLevel();
    } else {
      return RegisterStore.getInstance().getPsr(13) & 0xff;
    }
  }
  
  public String getAudioLanguage() {
    if (ProjectSettings.isEmulated()) {
      return ProjectSettings.getInstance().getFirmAudio();
    } else {
      return PlayerSettings.intToString(RegisterStore.getInstance().getPsr(16));
    }
  }
  
  public int getRawRegister18() {
    // Keeps only the low 24 bits of PSR 18, whereas getMenuLanguage unpacks the whole register.
    return RegisterStore.getInstance().getPsr(18) & 0xffffff;
  }
  
  public String getAudioLanguageCode() {
    if (ProjectSettings.isEmulated()) {
      return mapLanguageCode(ProjectSettings.getInstance().getFirmAudio());
    } else {
      return mapLanguageCode(PlayerSettings.intToString(RegisterStore.getInstance().getPsr(16)));
    }
  }
  
  public String getSubtitleLanguage() {
    if (ProjectSettings.isEmulated()) {
      return ProjectSettings.getInstance().getFirmSubtitles();
    } else {
      return PlayerSettings.intToString(RegisterStore.getInstance().getPsr(17));
    }
  }
  
  public String getSubtitleLanguageCode() {
    if (ProjectSettings.isEmulated()) {
      return mapLanguageCode(ProjectSettings.getInstance().getFirmSubtitles());
    } else {
      return mapLanguageCode(PlayerSettings.intToString(RegisterStore.getInstance().getPsr(17)));
    }
  }
  
  public String getRawSubtitleLanguage() {
    if (ProjectSettings.isEmulated()) {
      return ProjectSettings.getInstance().getFirmSubtitles();
    } else {
      return PlayerSettings.intToString(RegisterStore.getInstance().getPsr(17));
    }
  }
  
  public String getMenuLanguage() {
    if (ProjectSettings.isEmulated()) {
      return ProjectSettings.getInstance().getFirmMenu();
    } else {
      return PlayerSettings.intToString(RegisterStore.getInstance().getPsr(18));
    }
  }
  
  public String getMenuLanguageCode() {
    if (ProjectSettings.isEmulated()) {
      return mapLanguageCode(ProjectSettings.getInstance().getFirmMenu());
    } else {
      return mapLanguageCode(PlayerSettings.intToString(RegisterStore.getInstance().getPsr(18)));
    }
  }
    
  public int getPlayerProfile() {
    if (ProjectSettings.isEmulated())
      return ProjectSettings.getInstance().getEmulatedProfile();
    
    int value = RegisterStore.getInstance().getPsr(31);
    
    // Bits 16 to 19 of PSR 31 give the type and bit 20 gives the extension flag. For example,
    // 0x00130000 gives type 3 with the flag set and so TYPE_50, 0x00030000 gives TYPE_20, and a
    // type other than 1, 3 or 8 gives 0.
    int type = (value>>16)&0x0F;
    int ext = (value&0x100000);
    
    switch (type) {
    case 0x01:
      return TYPE_10;
      
    case 0x03:
      return (ext==0) ? TYPE_20 : TYPE_50;
    
    case 0x08:
      return TYPE_30;
    
    default:
        return 0;
    }
  }
  
  public boolean isPs3() {
    if (ProjectSettings.isEmulated())
      return ProjectSettings.getInstance().isPs3Emulated();
    
    try {
      // A missing property throws on toUpperCase, which is caught and gives false.
      return System.getProperty("sony.product.name").toUpperCase().startsWith("PS3");
    } catch (Exception e) {
      return false;
    }
  }
  
  public static String intToString(int value) {
    int original = value;
    StringBuffer sb = new StringBuffer();

    // Emits the lowest byte first and reverses at the end, so the most significant non-zero byte
    // becomes the first character. Packing 'e', 'n', 'g' as ('e'<<16)|('n'<<8)|'g' gives back
    // "eng". Zero or a negative value gives an empty string, and a zero byte in the middle becomes
    // a NUL character.
    while (value > 0) {
      sb.append((char)(value & 0xFF));
      value >>= 8;
    }

    sb = sb.reverse();
    String result = sb.toString();
    
    return result;
  }

  public static int stringToInt(String string) {
    char[] bytes = string.toCharArray();
    int result = 0;
    
    // Inverse of intToString: each character shifts the running total left 8 bits, so only the
    // last four characters survive in the int, and a character above 255 spills into its
    // neighbour's bits.
    for (int i=0; i<bytes.length; i++) {
      result = result << 8;
      result += bytes[i];
    }
    
    return result;
  }
  
  private static String mapLanguageCode(String value) {
    // Compares only even entries and returns the odd entry after the first match; when nothing
    // matches, including for null, the input is returned unchanged.
    for (int i=0; i<languageCodes.length-1; i+=2) {
      if (languageCodes[i].equals(value)) {
        return languageCodes[i+1];
      }
    }
    
    return value;
  }

  /**
   * Player features a project turns on in settings.xml as "settings.player.<name>"; off when the
   * setting is absent.
   */
  private boolean isProjectEnabled(String name) {
    return ProjectSettings.getInstance().getBoolean("settings.player." + name);
  }

  /**
   * Base name of the saved files (resume, bookmarks): the project number.
   */
  public String getTitleName() {
    return "project" + ProjectSettings.getInstance().getProjectNumber();
  }

  public String getFileBaseName() {
    return getTitleName();
  }

  /**
   * Folder of the saved files for the player profile.
   */
  public String getProfileName() {
    // A profile of 20 gives "profile20", and an unknown profile gives "profile0".
    return "profile" + getPlayerProfile();
  }

  /**
   * Bit 0 of PSR 23 tells whether the display can show the disc's video format.
   */
  public boolean isDisplayCapable() {
    if (ProjectSettings.isEmulated())
      return true;
    return (RegisterStore.getInstance().getPsr(23) & 0x1) != 0;
  }

  /**
   * The per-disc value the GPR key check is made against.
   */
  public int getRegisterCheckValue() {
    // Uses String.hashCode of the disc id, so in emulation it is the hash of "80".
    return getDiscId().hashCode();
  }

  /**
   * Bit 0 of PSR 29 tells whether the player can show secondary video (PiP).
   */
  public int getPipCapability() {
    if (ProjectSettings.isEmulated())
      return 1;
    return RegisterStore.getInstance().getPsr(29) & 0x1;
  }

  public boolean isTimelineEnabled() {
    return isProjectEnabled("timeline");
  }

  public boolean isBlumeterEnabled() {
    return isProjectEnabled("blumeter");
  }

  /**
   * Reads the same setting as isBlumeterEnabled.
   */
  public boolean isBlumeterAvailable() {
    return isProjectEnabled("blumeter");
  }

  public boolean isClockStopDisabled() {
    return isProjectEnabled("clock-stop-disabled");
  }
}
