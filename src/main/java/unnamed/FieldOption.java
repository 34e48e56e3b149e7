/*
 * Annotation giving a required number and a SigningMode, DEFAULT unless set.
 */
package unnamed;

public @interface FieldOption {
    int number();

    SigningMode mode() default SigningMode.DEFAULT;
}
