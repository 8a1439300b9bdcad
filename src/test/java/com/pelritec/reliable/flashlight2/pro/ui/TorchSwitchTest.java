/*
 * Points the static TorchSwitch.ledPath at a temporary file. It then checks that launching writes
 * "1" there and that touching the switch writes "0" and sets flash mode off.
 */
package com.pelritec.reliable.flashlight2.pro.ui;

import static org.junit.Assert.assertEquals;

import com.pelritec.reliable.flashlight2.pro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class TorchSwitchTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void flashSwitchWritesTheLedBrightnessFile() throws Exception {
        File led = folder.newFile("brightness");
        // Set before launch(), so the activity writes to the temporary file; the static value
        // stays set after this test.
        TorchSwitch.ledPath = led.getPath();

        FlashlightActivity activity = launch();
        assertEquals("1", new String(Files.readAllBytes(led.toPath())));

        touchCentre(activity.findViewById(R.id.switchBtn));
        assertEquals("0", new String(Files.readAllBytes(led.toPath())));
        assertEquals("off", flashMode(activity));
    }
}
