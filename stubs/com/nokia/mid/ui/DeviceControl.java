// Stand-in for the Nokia phone's backlight (a device; no package serves it):
// it prints the light and its level, so that a run shows it going on and off.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
        System.out.println("DeviceControl.setLights " + num + " " + level);
    }
}
