package com.pelritec.reliable.flashlight2.pro.ui;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Switches the flash LED directly through its brightness file in the kernel's LED class folder,
 * beside the Camera parameters. Throws when the file is missing or can't be written.
 */
class TorchSwitch {

    /** the flash LED's brightness file */
    static String ledPath = "/sys/class/leds/flashlight/brightness";

    /** writes the LED's on or off value */
    void setTorch(boolean on) throws IOException {
        FileWriter writer = new FileWriter(ledPath);
        try {
            writer.write(on ? "1" : "0");
        } finally {
            writer.close();
        }
    }
}
