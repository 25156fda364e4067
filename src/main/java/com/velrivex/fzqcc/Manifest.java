package com.velrivex.fzqcc;

public final class Manifest {
  public static final class permission {
    public static final String KW_SDK_BROADCAST="com.velrivex.fzqcc.permission.KW_SDK_BROADCAST";
  }
}
