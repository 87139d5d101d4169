package net.asfun.jangod.template;

import com.hubspot.jinjava.Jinjava;
import com.hubspot.jinjava.JinjavaConfig;

import net.asfun.jangod.base.Application;
import net.asfun.jangod.base.Configuration;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the jangod template engine (not served by any registry), with only the members the
 * app calls. It renders the Django-style template file of the configured workspace with the given
 * values by handing on to jinjava.
 */
public class TemplateEngine {
    private final Application application;

    public TemplateEngine(Application application) {
        this.application = application;
    }

    public String process(String templateFile, Map<String, Object> data) throws IOException {
        Configuration configuration = application.getConfiguration();
        Charset charset = Charset.forName(configuration.getEncoding());
        String template = new String(Files.readAllBytes(new File(configuration.getWorkspace(), templateFile).toPath()), charset);
        JinjavaConfig config = JinjavaConfig.newBuilder()
                .withCharset(charset)
                .withLocale(configuration.getLocale())
                .build();
        return new Jinjava(config).render(template, data);
    }
}
