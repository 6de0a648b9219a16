/*
 * Reads and writes a 27-byte header kept as a 216-bit binary string. The fields are a "RIF"
 * signature, a region byte, a three-letter menu language, a two-byte country code, a display
 * capability bit, 120 reserved bits, a resume version, and two 2-bit single and rental settings.
 * The constructor parses at once and fills the fields the getters return. A wrong length or
 * signature marks the header invalid instead of throwing. encodeBits builds the same layout from
 * PlayerSettings, DiscProperties and FoxTitleConfig, so the field widths in parse and encodeBits
 * must stay aligned.
 */
package com.draratro.spe.bdj.patching.fox.resume;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.DiscProperties;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.utility.BitUtils;
import com.draratro.spe.bdj.utility.FoxTitleConfig;

public class ResumeHeader {
  private static final String PAD_BIT = "0";
  /**
   * 216 bits: 24 signature, 8 region, 24 language, 16 country, 8 flag bits, 120 reserved, 8
   * version, 4 skipped, then 2 each for the single and rental settings.
   */
  public static final int HEADER_SIZE=27; //bytes
  
  private BitBuffer reader;
  private boolean invalid = false;
  
  private int regionCode;
  private String menuLanguage;
  private int countryCode;
  private boolean displayCapability;
  private int resumeVersion;
  private String rentalValue;
  private String singleValue;

  public ResumeHeader(String bitString) {
    DebugLog.log("ResumeHeader byte string looks like: " + bitString);
    reader = new BitBuffer(bitString);
    parse();
  }
  
  /**
   * Logs each parsed field, showing the country code both as a number and as the text
   * PlayerSettings.intToString gives for it.
   */
  public void dump() {
    DiscStateManager.getInstance().getCustomFeature();
    DebugLog.log("**************** ResumeHeader BEGIN ******************");
    DebugLog.log("******************************************************");
    DebugLog.log("******************************************************");
    DebugLog.log("packed data looks like: ");
    DebugLog.log("getUnpackedRegionCode: " + getRegionCode());
    DebugLog.log("getUnpackedMenuLanguage: " + getMenuLanguage());
    DebugLog.log("getUnpackedCountryCode: " + getCountryCode() + ", " + PlayerSettings.intToString(getCountryCode()));
    DebugLog.log("getUnpackedDisplayCapability: " + isDisplayCapability());
    DebugLog.log("getUnpackedResumeVersion: " + getResumeVersion());
    DebugLog.log("getUnpackedRentalValue: " + getRentalValue());
    DebugLog.log("getUnpackedSingleValue: " + getSingleValue());
    DebugLog.log("**************** ResumeHeader END ********************");
    DebugLog.log("******************************************************");
    DebugLog.log("******************************************************");
    
  }
  
  /**
   * Fields are read strictly in file order, because every extractPrefix removes the bits it
   * returns; a string longer than 216 bits leaves its extra bits unread.
   */
  private void parse() {
    // a wrong length only marks the header invalid, parsing still goes on
    if(reader.toString().length() != HEADER_SIZE * 8)
      invalid = true;
    
    // "RIF" signature
    char r = (char)Integer.parseInt(reader.extractPrefix(8), 2);
    char i = (char)Integer.parseInt(reader.extractPrefix(8), 2);
    char f = (char)Integer.parseInt(reader.extractPrefix(8), 2);
    // A mismatched signature letter also only sets invalid, and the remaining fields are still
    // parsed.
    if(r != 'R' || i != 'I' || f != 'F')
      invalid = true;
    
    regionCode = Integer.parseInt(reader.extractPrefix(8), 2);
    char[] menuLangChars = new char[3];
    // Language bytes are stored last letter first and read into positions 2, 1, 0, restoring the
    // original order. For example, "abc" is written as c, b, a and read back as "abc".
    menuLangChars[2] = (char)Integer.parseInt(reader.extractPrefix(8), 2);
    menuLangChars[1] = (char)Integer.parseInt(reader.extractPrefix(8), 2);
    menuLangChars[0] = (char)Integer.parseInt(reader.extractPrefix(8), 2);
    menuLanguage = new StringBuffer(String.copyValueOf(menuLangChars)).toString();
    char[] countryCodeChars = new char[2];
    countryCodeChars[0] = (char)Integer.parseInt(reader.extractPrefix(8), 2);
    countryCodeChars[1] = (char)Integer.parseInt(reader.extractPrefix(8), 2);
	  // The first country byte is the low byte and the second the high byte. encodeBits writes the
	  // string's second character first, so a code string "AB" is stored as 'B','A' and decoded to
	  // 0x42 | 0x41 << 8 = 0x4142, with the first character in the high byte.
	  countryCode = countryCodeChars[0];
    countryCode |= (countryCodeChars[1] << 8); //LITTLE ENDIAN
    // These 5 bits and the next one are skipped; displayCapability is the seventh bit of this byte
    // and the eighth is reserved.
    reader.extractPrefix(5);
    reader.extractPrefix(1); //reserved
    
    displayCapability = reader.extractPrefix(1).equalsIgnoreCase("1") ? true : false;
    reader.extractPrefix(1); //reserved

    reader.extractPrefix(120); //reserved
    
    // The resume version byte follows the 120 reserved bits, and 4 more bits are skipped after it.
    resumeVersion = Integer.parseInt(reader.extractPrefix(8), 2);
    reader.extractPrefix(4);
    /* single bit rate setting
      00b LEAVE ALONE
      01b DO NOT RESUME CONTENTS RECORDED FOR SINGLE BIT RATE PLAYBACK
      10b RESUME CONTENTS RECORDED FOR SINGLE BIT RATE PLAYBACK
    */
    int singleValueBit = Integer.parseInt(reader.extractPrefix(2), 2);
    // Values 0, 1 and 2 map to "-", "N" and "Y"; 3 matches none and leaves singleValue null.
    if(singleValueBit == 0)
      singleValue = "-";
    if(singleValueBit == 1)
      singleValue = "N";
    if(singleValueBit == 2)
      singleValue = "Y";

    /* rental bit rate setting
       00b LEAVE ALONE
       01b DO NOT RESUME CONTENTS RECORDED FOR RENTAL PLAYBACK
       10b RESUME CONTENTS RECORDED FOR RENTAL PLAYBACK
    */
    int rentalValueBit = Integer.parseInt(reader.extractPrefix(2), 2);
    // The rental setting uses the same mapping, and 3 leaves rentalValue null.
    if(rentalValueBit == 0)
      rentalValue = "-";
    if(rentalValueBit == 1)
      rentalValue = "N";
    if(rentalValueBit == 2)
      rentalValue = "Y";
      
  }
  public boolean isInvalid() {
    return invalid;
  }
  
  public int getRegionCode() {
    return regionCode;
  }

  public String getMenuLanguage() {
    return menuLanguage;
  }

  public int getCountryCode() {
    return countryCode;
  }

  public boolean isDisplayCapability() {
    return displayCapability;
  }

  public int getResumeVersion() {
    return resumeVersion;
  }

  public String getRentalValue() {
    return rentalValue;
  }

  public String getSingleValue() {
    return singleValue;
  }

  public static byte[] encodeBytes() {
    return BitUtils.bitStringToBytes(encodeBits());
  }

  public static String encodeBits() {
    StringBuffer stuff = new StringBuffer();
    
    // The signature letters are written as 8-bit character codes, which parse compares byte for
    // byte.
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString('R'),8));
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString('I'),8));
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString('F'),8));
    // The byte that parse reads as the region code is written from PlayerSettings.getDiscFormat().
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString(PlayerSettings.getInstance().getDiscFormat()),8));
    char[] menuLangChars = PlayerSettings.getInstance().getMenuLanguage().toCharArray();
    // Written in reverse character order, which parse undoes.
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString(menuLangChars[2]),8));
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString(menuLangChars[1]),8));
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString(menuLangChars[0]),8));
    // The title number is turned into characters with PlayerSettings.intToString and written
    // second character first, giving the little-endian order parse expects.
    char[] countryCodeChars = PlayerSettings.intToString(PlayerSettings.getInstance().getTitleNumber()).toCharArray();
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString(countryCodeChars[1]),8));
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString(countryCodeChars[0]),8));
    stuff.append("00000");
    stuff.append("0");
    stuff.append(PlayerSettings.getInstance().isDisplayCapable() ? "1" : "0");
    stuff.append("0");
    //reserved
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    stuff.append("00000000");
    
    // resume version of the disc, checked against the disc properties when the file is read
    stuff.append(BitUtils.zeroFill(Integer.toBinaryString(DiscProperties.getInstance().getResumeVersion()), 8));
    stuff.append("0000");
    //single bit rate setting: 10b resume, 01b do not resume, 00b not set
    if (FoxTitleConfig.getInstance().isSingleYes()) {
    	stuff.append("10");
    } else if (FoxTitleConfig.getInstance().isSingleNo()) {
    	stuff.append("01");
    } else if (FoxTitleConfig.getInstance().isSingleNotSet()) {
    	stuff.append("00");
    }

    //rental bit rate setting: 10b resume, 01b do not resume, 00b not set
    if (FoxTitleConfig.getInstance().isRentalYes()) {
    	stuff.append("10");
    } else if (FoxTitleConfig.getInstance().isRentalNo()) {
    	stuff.append("01");
    } else if (FoxTitleConfig.getInstance().isRentalNotSet()) {
    	stuff.append("00");
    }
    
    return stuff.toString();
  }
}
