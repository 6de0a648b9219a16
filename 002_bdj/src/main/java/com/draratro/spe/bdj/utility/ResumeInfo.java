package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;

import java.util.Random;

import org.bluray.system.RegisterAccess;

/**
 * Stores resume values in player registers. Each value at an even register has a check value at
 * the next register, computed as value XOR seed.
 */
public class ResumeInfo {

  //random check seed; set when saving and taken from GPR[10] when the values are checked
  private static int seed=-1;

  // General purpose register numbers.
  public static final int REG_KEY = 10;
  public static final int REG_12 = 12;
  public static final int REG_14 = 14;
  public static final int REG_16 = 16;
  public static final int REG_18 = 18;
  public static final int REG_20 = 20;
  public static final int REG_22 = 22;
  public static final int REG_24 = 24;
  public static final int REG_26 = 26;
  public static final int REG_28 = 28;
  public static final int REG_30 = 30;
  public static final int REG_32 = 32;
  public static final int REG_34 = 34;
  public static final int REG_36 = 36;
  public static final int REG_38 = 38;
  public static final int REG_40 = 40;
  public static final int REG_42 = 42;
  public static final int REG_44 = 44;
  public static final int REG_46 = 46;
  public static final int REG_48 = 48;

  public static final int MODE_1 = 1,
      MODE_2 = 2,
      MODE_3 = 3,
      MODE_4 = 4,
      MODE_5 = 5;

  public static final int VALUE_99 = 99;

  public static final int VALUE_98 = 98;

  public static final int VALUE_97 = 97;


  private static boolean disabled = false;

  //check the resumeinfo is valid
  public static boolean checkValues(){

    DebugLog.log("ResumeInfo.checkValues");

    int key = readRegister(REG_KEY); //read from GPR[10]
    int project = Integer.parseInt(SettingsManager.projectNumber);
    // The register after REG_KEY must hold the seed XOR the project number, which ties the saved
    // data to this project.
    if( (key ^ project) != readRegister(REG_KEY+1) ) {
      return false;
    }
    //check all values with seed
    int sdvalue=readRegister(REG_KEY);
    // Checks the pairs from 12 to 46 only. REG_48 is not covered by this check.
    for(int i=REG_12; i<=REG_46; i+=2){
      int value = readRegister(i);
      if( (value ^ sdvalue) != readRegister(i+1) ) {
      DebugLog.log("ResumeInfo.checkValues failed");
        return false;
      }
    }
    //use this as our seed value
    seed=sdvalue;
    DebugLog.log("ResumeInfo.checkValues passed");
    return true;

  }

  public static void saveValues() {
    // While disabled, the seed is left unchanged and no registers are written.
    if(disabled) return;
    //before saving all registers set a random seed and save it as the first register
    //all others are checked against this seed
    // check(REG_KEY)= seed ^ project
    seed=new Random(System.currentTimeMillis()).nextInt();
    DebugLog.log("save GPR["+REG_KEY+"]="+seed);
    DebugLog.log("save GPR["+(REG_KEY+1)+"]="+(seed ^ Integer.parseInt(SettingsManager.projectNumber)));
    writeRegister(REG_KEY,seed);
    writeRegister(REG_KEY+1,seed ^ Integer.parseInt(SettingsManager.projectNumber));
    // Clears every checked slot to 0 with a fresh check value, so checkValues passes right after a
    // save.
    for(int i=REG_12; i<=REG_46; i+=2) {
      saveRegister(i,0);
    }
  }


  //save resume value and then check digit
  public static void saveRegister(int register,int value) {
    DebugLog.log("save GPR["+register+"]="+value);
    writeRegister(register, value);
    //generate check digit and save that
    int checkval=seed ^ value;
    writeRegister(register+1, checkval);
  }

  public static void saveLong(long value) {
    // Splits a 64-bit value into its high half, stored in REG_16, and its low half, stored in
    // REG_18.
    int first=(int)((value>>32) & 0xFFFFFFFF);
    int second=(int)(value & 0xFFFFFFFF);
    saveRegister(REG_16,first);
    saveRegister(REG_18,second);
  }

  public static long loadLong() {
    int first=loadRegister(REG_16);
    int sec=loadRegister(REG_18);
    long first_2=(long)first<<32;
    // The low half is masked so that sign extension of a negative int does not overwrite the high
    // 32 bits.
    long sec_2=(long)sec & 0xFFFFFFFFL;
    return (first_2 | sec_2);
  }

  public static int loadRegister(int register) {
  return readRegister(register);
  }


  private static int readRegister(int reg) throws IllegalArgumentException{
    RegisterAccess registers = RegisterAccess.getInstance();
    int value=registers.getGPR(reg);
    DebugLog.log("ResumeInfo.getRegister: "+reg+":"+value);
    return value;
  }

  private static void writeRegister(int reg,int value) {
    if(disabled) return;
    RegisterAccess registers = RegisterAccess.getInstance();
    registers.setGPR(reg,value);
  }

  /** When set, saving is skipped and the registers are not written. */
  public static void setDisabled(boolean b) {
    disabled=b;
  }
}
