/*
 * Builds a ConfigProperty annotation instance at runtime from a name and a default value.
 * AnnotationLiteral derives annotationType, equals, hashCode and toString from the two member
 * methods, so two literals with equal name and defaultValue compare equal.
 */
package org.eclipse.microprofile.config.inject;

import jakarta.enterprise.util.AnnotationLiteral;

public class ConfigProperty_ArcAnnotationLiteral extends AnnotationLiteral<ConfigProperty> implements ConfigProperty {

    private final String name;
    private final String defaultValue;

    public ConfigProperty_ArcAnnotationLiteral(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String name() {
        return name;
    }

    public String defaultValue() {
        return defaultValue;
    }
}
