package unnamed;

import annotations.Exported;

import java.io.DataOutputStream;

	/**
	 * An exported session record.
	 */
	public class ExportRecord { 
		/**
		 * Resolves a value given a public name. 
		 * @param aName the public name of the value to locate.
		 * @return the object associated with the value for the specified public name or <code>null</code> if NONE.
		 */
		public Object lookup(String aName) {
			return Resolver.resolve(aName, this); 
		}

		/**
		 * Resolves a value given a public name and renders it as a string.
		 * @param aName the name of the variable to resolve.
		 */
		@Exported
		public Object lookupText(String aName) {
			Object result = lookup(aName);
			if (result == null) {
				result = new String("");
			}
			return result.toString();
		}
		
		//// Record Fields: ///////////////////////////////////////////////////////////
		private String name = "";
		/**  
		 * Gets the name for the  record 
		 */
		@Exported
		public String getName(){
			return name;
		}
		
		public void setName(String aString) {
			name = aString;
		}

		private String code ="";
		/**  
		 * Gets the code for the record 
		 */
		@Exported
		public String getCode() {
			return code; 
		}
		
		//Description
		String description = "";
		/**  
		 * Gets the description for the  record 
		 */
		@Exported
		public String getDescription(){ return description; }
		
		Target session;
		
		/**  
		 * Gets the session tag for the record 
		 */
		@Exported
		public String getSessionTag() {
			return session.getTag();
		}
		
		/**  
		 * Gets the session name for the record 
		 */
		@Exported
		public String getSessionName() {
			return session.getName();
		}
		
		public Target getSession() {
			return session;
		}
		
		public ExportRecord(String strName, String strCode, String strDescription, Target session) {
			name = strName;
			code = strCode;
			description = strDescription;
			this.session = session;
		}

		// property constants
		private static final String FIELD_SEPARATOR = ";";
		private static final String LINE_SEPARATOR = "\n";
		
		/**
		 * Debug mode flag.
		 */
		private static boolean debugEnabled;
		static {
			if (isDebugEnabled()) setDebugEnabled(true);
		}
		
		/**
		 * Constructs the data for the current record entry to be appended to a file.
		 * 
		 * @return a logging record as a string.
		 */
		public String buildRecord() {
			String result = "";
						
			result += name + FIELD_SEPARATOR;
			result += getSessionName() + FIELD_SEPARATOR;

			boolean save = isDebugEnabled();
			result += getSessionTag() + FIELD_SEPARATOR;					
			result += code + FIELD_SEPARATOR;
			result += description + FIELD_SEPARATOR;
			result += LINE_SEPARATOR;

			if (save) Globals.setCounter((Globals.getCounter() + 1));
			return result;
		}
		
		/**
		 * Writes data out to the given Output Stream
		 * 
		 * @param dos
		 * @return always true; write errors are logged.
		 */
		public boolean write(
			DataOutputStream dos) {
			
			boolean result = true;
			
			try {
				dos.writeBytes(buildRecord());
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
			}
			
			return result;
		}
		/**
		 * Sets the flag indicating if debug mode is enabled.
		 * @param aFlag the boolean defining this setting.
		 */
		public static void setDebugEnabled(boolean aFlag) {
			debugEnabled = aFlag;
		}

		/**
		 * Flag indicating if debug mode is enabled.
		 * @return true if DEBUG is enabled, else false.
		 */

		public static boolean isDebugEnabled() { return debugEnabled; }

		/**
		 * Flag indicating if debug mode is disabled.
		 * @return true if DEBUG is disabled, else false.
		 */
		public static boolean isDebugDisabled() {
			if (isDebugEnabled()) return false; //Not disabled
			return true;
		}
	}
