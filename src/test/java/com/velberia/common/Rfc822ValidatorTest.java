package com.velberia.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rfc822ValidatorTest {

    @Test
    public void acceptsOnlyFullAddresses() {
        Rfc822Validator validator = new Rfc822Validator("example.com");
        assertTrue(validator.isValid("Ann <ann@example.com>, bob.smith+tag@mail.example.org"));
        assertFalse(validator.isValid(""));
        assertFalse(validator.isValid("bob@"));
        assertFalse(validator.isValid("bob@example"));
        assertFalse(validator.isValid("ann@example.com, nobody"));
        assertFalse(validator.isValid("a b@example.com"));
    }
}
