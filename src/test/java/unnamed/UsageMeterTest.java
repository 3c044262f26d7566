package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cryptlex.lexactivator.LicenseMeterAttribute;
import org.junit.jupiter.api.Test;

class UsageMeterTest {

    @Test
    void takesTheCountsOfAMeterAttribute() {
        LicenseMeterAttribute attribute = new LicenseMeterAttribute();
        attribute.name = "exports";
        attribute.totalUses = 3;
        attribute.allowedUses = 10;
        attribute.grossUses = 5;
        UsageMeter meter = new UsageMeter(attribute);
        assertEquals("exports", meter.getName());
        assertEquals(3, meter.getTotalUses());
        assertEquals(10, meter.getAllowedUses());
        assertEquals(5, meter.getGrossUses());
    }
}
