package net.asfun.jangod.base;

import java.util.Locale;

/**
 * Stand-in for the jangod template engine (not served by any registry), with only the members the
 * app calls: where the templates lie, their encoding and the locale they render in.
 */
public class Configuration {
    private String workspace = ".";
    private String encoding = "utf-8";
    private Locale locale = Locale.getDefault();

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getWorkspace() {
        return workspace;
    }

    public String getEncoding() {
        return encoding;
    }

    public Locale getLocale() {
        return locale;
    }
}
