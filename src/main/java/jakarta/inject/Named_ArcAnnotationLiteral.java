/*
 * Builds a Named annotation instance at runtime; AnnotationLiteral derives annotationType, equals
 * and hashCode from its value() member.
 */
package jakarta.inject;

import jakarta.enterprise.util.AnnotationLiteral;

public class Named_ArcAnnotationLiteral extends AnnotationLiteral<Named> implements Named {

    private final String value;

    public Named_ArcAnnotationLiteral(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
