package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SettingTest {

	@Test
	void readsWritesAndParsesItsAttributes() {
		Setting setting = new Setting("label");
		assertEquals("LABEL", setting.getKey());
		Item2 node = new Item2("n", "scan");
		assertTrue(setting.writeValue(node, "x", true));
		assertEquals("x", setting.readValue((Accelerator) node));
		assertFalse(setting.writeValue(new Accelerator() {
		}, "x", true));

		assertEquals(EditMode.READ_ONLY, setting.accessFor((Accelerator) node));
		assertTrue(setting.setAccess("ENABLED"));
		assertFalse(setting.setAccess("nonsense"));
		assertEquals(EditMode.ENABLED, setting.accessFor((Accelerator) node));
		node.setReadOnly(true);
		assertEquals(EditMode.READ_ONLY, setting.accessFor((Accelerator) node));
		assertFalse(setting.setVisibility("nonsense"));

		Setting.setInstances(List.of(setting));
		try {
			assertEquals(setting, Setting.findByKey("LABEL"));
			assertNull(Setting.findByKey("label"));
		} finally {
			Setting.setInstances(null);
		}
	}
}
