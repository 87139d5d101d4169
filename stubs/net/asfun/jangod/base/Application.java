package net.asfun.jangod.base;

/**
 * Stand-in for the jangod template engine (not served by any registry), with only the members the
 * app calls: the engine's setup, which holds its configuration.
 */
public class Application {
    private final Configuration configuration = new Configuration();

    public Configuration getConfiguration() {
        return configuration;
    }
}
