package com.ralbelio.pushnotificationservice;

/**
 * The device ROM families, as the cloud config's rom_id numbers them.
 */
public class GPUSH_ROM_TYPE {
    public static final int GPUSH_ROM_COMMON = 0;
    public static final int GPUSH_ROM_MI = 1;
    public static final int GPUSH_ROM_HUAWEI = 2;
    public static final int GPUSH_ROM_MEIZU = 3;
    public static final int GPUSH_ROM_OPPO = 4;
    public static final int GPUSH_ROM_VIVO = 5;
}
