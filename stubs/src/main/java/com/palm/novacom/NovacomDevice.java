/*
 * Stand-in for the novacom library in webOSDoctor.jar, which can't be had here. Each
 * sub-folder of the folder that the system property novacom.devices names (default: novacom
 * in java.io.tmpdir) is one connected device, named by the folder; a name that starts with
 * "emulator" is an emulator. The phone, the emulator and their programs are not rebuilt:
 * put copies a file into the device's folder, and run records the command in its run.log.
 */
package com.palm.novacom;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NovacomDevice {
    private final File folder;

    private NovacomDevice(File folder) {
        this.folder = folder;
    }

    public static List<NovacomDevice> getDevices() {
        File devices = new File(System.getProperty("novacom.devices",
                new File(System.getProperty("java.io.tmpdir"), "novacom").getPath()));
        List<NovacomDevice> list = new ArrayList<NovacomDevice>();
        File[] folders = devices.listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    list.add(new NovacomDevice(folder));
                }
            }
        }
        return list;
    }

    public String getName() {
        return folder.getName();
    }

    public boolean isEmulator() {
        return getName().startsWith("emulator");
    }

    public void put(File source, String path) throws IOException, NovacomException {
        File target = new File(connected(), path);
        target.getParentFile().mkdirs();
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void run(String command) throws IOException, NovacomException {
        FileWriter log = new FileWriter(new File(connected(), "run.log"), true);
        log.write(command + "\n");
        log.close();
    }

    private File connected() throws NovacomException {
        if (!folder.isDirectory()) {
            throw new NovacomException("Device " + getName() + " is not connected");
        }
        return folder;
    }
}
