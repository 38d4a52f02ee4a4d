package app.ui2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How card and phone numbers are shown: a masked card number in groups of four with the mask
 * drawn as the app's asterisk, and a phone number in its three parts.
 */
@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    @Test
    public void cardNumberIsMaskedAndGroupedByFour() {
        assertEquals("1234 ●●●● ●●●● 567 ",
                TextHelper.groupDigitsWithSpaces(RuntimeEnvironment.getApplication(), "1234********567"));
        assertNull(TextHelper.groupDigitsWithSpaces(RuntimeEnvironment.getApplication(), "123"));
    }

    @Test
    public void phoneNumberSplitsWithOrWithoutDashesAndCountryCode() {
        assertArrayEquals(new String[] {"010", "1234", "5678"}, TextHelper.splitPhoneNumber("010-1234-5678"));
        assertArrayEquals(new String[] {"+8210", "123", "4567"}, TextHelper.splitPhoneNumber("+82101234567"));
        assertNull(TextHelper.splitPhoneNumber("02-123-4567"));
    }
}
