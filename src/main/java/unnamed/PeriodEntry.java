package unnamed;

import annotations.Exported;

	/**
	 * Special entry for Time Period.
	 */
	public class PeriodEntry implements Exportable {
		private PeriodGroup group;

		/**
		 * Gets the group defining this Time (Period) Entry. 
		 * 
		 * @return the time entry aggregator.
		 */
		public PeriodGroup getGroup() {
			return group;
		}

		private TimePeriod period;

		/**
		 * Gets the time period assigned to this entry.
		 * @return the assigned time period.
		 */
		public TimePeriod getPeriod() {
			return period;
		}

		///////////////////////////////////////////////////////////////////////////////
		/**
		 * Flag indicating if this entry is enabled.
		 * 
		 * @return always true.
		 */
		public boolean isEnabled() {
			return true;
		}
		@Exported
		public Object resolveValue(String aName) {
			if (period == null) {
				return null;
			}
			if (period instanceof Evaluator) {
				return (((Evaluator) period).evaluate(lookupKey, aName.split("")));
			}
			else {
				return (Resolver.resolve(aName, period));
			}
		}
		/**
		 * Gets the resolved value for the specified name as text.
		 */
		@Exported
		public Object resolveText(String aName) {
			Object result = resolveValue(aName);
			if (result == null) {
				result = new String("");
			}
			return result.toString();
		}

		/**
		 * Gets the default value for the specified name (none).
		 */
		public Object getDefault(String aName) {
			return null;
		}

		/**
		 * Gets the override text for the specified name (none).
		 */
		public String getOverride(String aName) {
			return null;
		}

		/**
		 * Sets the group and time period associated with this Entry instance. 
		 * 
		 * @param aGroup the group of this entry.
		 * @param anItem the time period of this entry.
		 */
		public PeriodEntry(PeriodGroup aGroup, TimePeriod anItem) {
			super();
			group = aGroup;
			period = anItem;
		}
		///////////////////////////////////////////////////////////////////////////
		private static final String lookupKey = 	lookupKey();

		//////////////////////////////////////////////////////////////////////////
	
		/**
		 * Decodes the key passed to evaluators.
		 * 
		 * @return the decoded key.
		 */
		private static String lookupKey() {
			String value = "";
			char[] works = value.toCharArray();
			int i = 0;
			while (i < works.length) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 120;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 121;
						break;
					case 3:
						mask = 20;
						break;
					case 4:
						mask = 3;
						break;
					case 5:
						mask = 66;
						break;
					default:
						mask = 109;
						break;
				}
				works[i] = (char) (works[i] ^ (24 ^ mask));
				i++;
			}
			return new String(works).intern();
		}
	};
