/*
 * Forwards every public call unchanged to a native method in the library loaded by the static
 * block, so a failed load makes first use of the class throw and no method can run.
 */
package com.melvitix.aesencryption;

public class PEJniLib
{
  private native String aesNativeDecrypt(String cipherText);

  private native String getNativeValue(String key, String data);

  private static native void setNativeAesKeyMode(int mode, boolean enabled);

  public String decrypt(String cipherText)
  {
    return aesNativeDecrypt(cipherText);
  }

  public static void setAesKeyMode(int mode, boolean enabled)
  {
    setNativeAesKeyMode(mode, enabled);
  }

  public String lookupValue(String key, String data)
  {
    return getNativeValue(key, data);
  }

  static
  {
    System.loadLibrary("csii_AESTelecomModule_v1_0");
  }
}
