// Part of the stand-in for the company's web service (tests and the start only, never part of the app).
package standin;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The settings of the stand-in, read from {@code server.properties}. A system property
 * {@code standin.<name>} overrides the file's value of {@code <name>}
 * (e.g. {@code -Dstandin.current_version=2.0}).
 */
public final class Settings {
    private final Properties props = new Properties();

    private Settings() {
    }

    /** Reads the settings file (UTF-8). */
    public static Settings load(Path file) {
        Settings s = new Settings();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            s.props.load(r);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in settings " + file, e);
        }
        return s;
    }

    /** The value of a setting, or {@code null} when it is not set. */
    public String get(String name) {
        String override = System.getProperty("standin." + name);
        return override != null ? override : props.getProperty(name);
    }

    /** The value of a setting, which must be set. */
    public String require(String name) {
        String v = get(name);
        if (v == null) {
            throw new IllegalStateException("stand-in setting '" + name + "' is missing");
        }
        return v.trim();
    }

    public int port() {
        return Integer.parseInt(require("port"));
    }

    /** SOAP namespace of the reply elements. */
    public String namespace() {
        return require("namespace");
    }

    /** The AES key string (key = IV = its first 16 UTF-8 bytes). */
    public String key() {
        return require("key");
    }

    /** The shared secret ({@code seckey_ma}) every request must carry as one of its fields. */
    public String secret() {
        return require("secret");
    }

    public String currentVersion() {
        return require("current_version");
    }

    public String minVersion() {
        return require("min_version");
    }

    /** The string result sent for a bad secret, undecryptable text or unknown request. */
    public String errorText() {
        return require("error_text");
    }
}
