package unnamed;

import java.awt.event.ActionListener;

/** The kinds of items the notification center lists; each knows the arguments it is made from and makes its item. */
public enum ItemKind implements ItemType {
	/** A message with an action button: made from its text and the button's listener. */
	MESSAGEWITHACTION {
		@Override
		public boolean matches(Object... params) {
			return params.length == 2 && params[0] instanceof String && params[1] instanceof ActionListener;
		}

		@Override
		public Component3 create(ComponentFactory factory, Object... params) {
			ControlPanel panel = new ControlPanel(factory);
			panel.setBody((String) params[0]);
			panel.addButtonListener((ActionListener) params[1]);
			return panel;
		}
	},

	/** The progress of a running job: made from its name and progress; it reports what the job tells. */
	PROGRESSBAR {
		@Override
		public boolean matches(Object... params) {
			return params.length == 2 && (params[0] == null || params[0] instanceof String)
					&& (params[1] == null || params[1] instanceof Float);
		}

		@Override
		public Component3 create(ComponentFactory factory, Object... params) {
			TaskRow row = new TaskRow(factory);
			if (params[0] != null)
				row.setTitle((String) params[0]);
			row.setProgress((Float) params[1]);
			return row;
		}
	},

	/** A plain message: made from its text alone. */
	MESSAGE {
		@Override
		public boolean matches(Object... params) {
			return params.length == 1 && params[0] instanceof String;
		}

		@Override
		public Component3 create(ComponentFactory factory, Object... params) {
			MessagePanel panel = new MessagePanel(factory);
			panel.setBody((String) params[0]);
			return panel;
		}
	},

	/** A notification of a subscription: made from its title and body text. */
	SUBSCRIPTIONNOTIFICATION {
		@Override
		public boolean matches(Object... params) {
			return params.length == 2 && params[0] instanceof String && params[1] instanceof String;
		}

		@Override
		public Component3 create(ComponentFactory factory, Object... params) {
			NotificationPanel panel = new NotificationPanel(factory);
			panel.setTitle((String) params[0]);
			panel.setBody((String) params[1]);
			return panel;
		}
	};

	/** Whether an item of this kind is made from {@code params}. */
	public abstract boolean matches(Object... params);

	/** Makes an item of this kind for {@code factory} from {@code params}. */
	public abstract Component3 create(ComponentFactory factory, Object... params);
}
