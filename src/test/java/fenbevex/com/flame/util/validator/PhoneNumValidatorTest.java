/*
 * Checks PhoneNumValidator: eleven digits starting 13, 15 or 18 pass, while other prefixes, ten or
 * twelve digits, empty and null fail, and trim strips spaces inside the number too.
 */
package fenbevex.com.flame.util.validator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone number rule of sign-up and login. */
public class PhoneNumValidatorTest {

    @Test
    public void acceptsElevenDigitsStartingWith13_15_18() {
        assertTrue(PhoneNumValidator.isValid("13800000000"));
        assertTrue(PhoneNumValidator.isValid("15912345678"));
        assertTrue(PhoneNumValidator.isValid("18612345678"));
    }

    @Test
    public void refusesOtherPrefixesLengthsAndEmpty() {
        // Eleven digits are not enough: prefix 170 is refused.
        assertFalse(PhoneNumValidator.isValid("17012345678"));
        // Ten and twelve digits both fail, so the length must be exactly eleven.
        assertFalse(PhoneNumValidator.isValid("1381234567"));
        assertFalse(PhoneNumValidator.isValid("138123456789"));
        assertFalse(PhoneNumValidator.isValid(""));
        assertFalse(PhoneNumValidator.isValid(null));
    }

    @Test
    public void trimRemovesInnerSpaces() {
        // The grouped form that splitPhoneNum shows, with spaces around it, turns back into the
        // bare eleven digits.
        assertEquals("13800000000", PhoneNumValidator.trim(" 138 0000 0000 "));
    }
}
