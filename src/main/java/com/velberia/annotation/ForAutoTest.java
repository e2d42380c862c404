package com.velberia.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member kept for the automated UI tests (for example a constructor they call).
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ForAutoTest {
}
