/*
 * A MeterAttribute that also carries a gross-use count. It is built from plain values or copied
 * from a LicenseMeterAttribute or HostLicenseMeterAttribute. A shared static initValue can be read
 * and set through static accessors.
 */
package unnamed;

import com.cryptlex.lexactivator.LicenseMeterAttribute;
import com.cryptlex.lexfloatclient.HostLicenseMeterAttribute;

public class UsageMeter extends MeterAttribute {
	private int grossUses;

	static {
		if (0 == checkInitState())
			setInitValue(44);
	}

	public UsageMeter(String name, int totalUses, int allowedUses,
			int grossUses) {
		super(name, totalUses, allowedUses);
		this.grossUses = grossUses;
	}

	/**
	 * Copies the name and the total, allowed and gross uses from the library attribute, field by
	 * field.
	 */
	public UsageMeter(LicenseMeterAttribute licenseMeterAttribute) {
		this(licenseMeterAttribute.name, licenseMeterAttribute.totalUses,
				licenseMeterAttribute.allowedUses,
				licenseMeterAttribute.grossUses);
	}

	public UsageMeter(HostLicenseMeterAttribute licenseMeterAttribute) {
		this(licenseMeterAttribute.name, licenseMeterAttribute.totalUses,
				licenseMeterAttribute.allowedUses,
				licenseMeterAttribute.grossUses);
	}

	public int getGrossUses() {
		return grossUses;
	}

	public static void setInitValue(int initValue) {
		UsageMeter.initValue = initValue;
	}

	public static int getInitValue() {
		return initValue;
	}

	private static int initValue;

	/**
	 * Returns 97 while initValue is 0, and 0 for any other value.
	 */
	public static int checkInitState() {
		return getInitValue() == 0 ? 97 : 0;
	}
}
