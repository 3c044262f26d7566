package unnamed;

import annotations.Exported;

	/**
	 * Binding of an entry group to a time entry.
	 */
	public class Binding4 implements Exportable {
		private EntryGroup first;

		/**
		 * Gets the first bound object. 
		 * 
		 * @return the entry group.
		 */
		public EntryGroup getFirst() {
			return first;
		}

		private TimeEntry second;

		/**
		 * Gets the second bound object. 
		 * 
		 * @return the time entry.
		 */
		public TimeEntry getSecond() {
			return second;
		}

		///////////////////////////////////////////////////////////////////////////////
		/**
		 * Flag indicating if the binding is enabled.
		 * 
		 * @return always true.
		 */
		public boolean isEnabled() {
			return true;
		}
		@Exported
		public Object resolveValue(String aName) {
			if (second == null) {
				return null;
			}
			if (second instanceof Evaluator) {
				return (((Evaluator) second).evaluate(separator, aName.split("")));
			}
			else {
				return (Resolver.resolve(aName, second));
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
		 * Sets the two objects bound by this instance. 
		 * 
		 * @param aTag the entry group.
		 * @param anItem the time entry.
		 */
		public Binding4(EntryGroup aTag, TimeEntry anItem) {
			super();
			first = aTag;
			second = anItem;
		}
		///////////////////////////////////////////////////////////////////////////
		private static final String separator = separator();

		//////////////////////////////////////////////////////////////////////////
	
		/**
		 * Decodes the key passed to evaluators.
		 * 
		 * @return the decoded key.
		 */
		private static String separator() {
			String value = "";
			char[] works = value.toCharArray();
			int i = 0;
			while (i < works.length) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 4;
						break;
					case 2:
						mask = 35;
						break;
					case 3:
						mask = 49;
						break;
					case 4:
						mask = 109;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 35;
						break;
				}
				works[i] = (char) (works[i] ^ (37 ^ mask));
				i++;
			}
			return new String(works).intern();
		}
	};
