/*
 * Pins three model rules at their edges. A BSParameter accepts values from its min to its max
 * inclusive. UUBaseStation accepts base channels from 1382 to 9297 inclusive. UUEndDevice shows an
 * unknown status byte as its unsigned number.
 */
package bratatix.wp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bratatix.wp.model.bsparameters.BSParameter;
import bratatix.wp.model.devices.UUBaseStation;
import bratatix.wp.model.devices.UUEndDevice;

public class ModelRulesTest {

    @Test
    public void parameterValueMustLieWithinMinAndMax() {
        BSParameter parameter = new BSParameter((short) 1, "BS_TX_PWR", "RF", 0, 43, "");
        assertTrue(parameter.validateValue(0L));
        assertTrue(parameter.validateValue(43L));
        assertFalse(parameter.validateValue(-1L));
        assertFalse(parameter.validateValue(44L));
    }

    @Test
    public void baseChannelMustLieWithin1382And9297() {
        assertFalse(UUBaseStation.validateBaseChannel((short) 1381));
        assertTrue(UUBaseStation.validateBaseChannel((short) 1382));
        assertTrue(UUBaseStation.validateBaseChannel((short) 9297));
        assertFalse(UUBaseStation.validateBaseChannel((short) 9298));
    }

    @Test
    public void unknownStatusIsShownAsItsUnsignedNumber() {
        assertEquals("Registered", UUEndDevice.getStringForStatus((byte) 6));
        // (byte) 200 holds -56 as a signed byte, so the expected "200" needs an unsigned
        // conversion.
        assertEquals("200", UUEndDevice.getStringForStatus((byte) 200));
    }
}
