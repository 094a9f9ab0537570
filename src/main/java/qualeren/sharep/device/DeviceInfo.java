/*
 * Sets cpuName from /proc/cpuinfo, trying the Hardware value first, then Processor, then model
 * name. Only the first occurrence of each key counts, and lines without a colon are skipped. A
 * read error keeps whatever was found before it, and cpuName becomes "" when no key matched.
 */
package qualeren.sharep.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import net.qualeren.sdk.DebugConfigReader;

/**
 * Device facts sent with the whitelist check. cpuName is never null ("" when unknown).
 */
public class DeviceInfo {

    public String cpuName = "";

    /**
     * Reads the CPU name from /proc/cpuinfo: the "Hardware" line, else "Processor", else
     * "model name".
     */
    public void collectCpuInfo() {
        String hardware = null, processor = null, model = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Splitting at the first colon keeps any later colons inside the value.
                int i = line.indexOf(':');
                if (i < 0) {
                    continue;
                }
                String key = line.substring(0, i).trim();
                String value = line.substring(i + 1).trim();
                // Hardware and model name match in any case, but Processor must match exactly. The
                // null checks keep the first of any repeated lines.
                if (hardware == null && key.equalsIgnoreCase("Hardware")) {
                    hardware = value;
                } else if (processor == null && key.equals("Processor")) {
                    processor = value;
                } else if (model == null && key.equalsIgnoreCase("model name")) {
                    model = value;
                }
            }
        } catch (IOException e) {
            if (DebugConfigReader.isDebugEnabled()) {
                e.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // For example, a file with only "Processor : X" and "model name : Y" gives X; a file with
        // neither and no Hardware line gives "".
        String name = hardware != null ? hardware : processor != null ? processor : model;
        cpuName = name != null ? name : "";
    }
}
