package unnamed;

import java.util.Date;

/** A group of items in an account's item store: its title and its creation and modification dates. */
public class Group4 {

	private String title;
	private Date created;
	private Date modified;

	public Group4(AppContext4 context) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title, boolean notify) {
		this.title = title;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified, boolean notify) {
		this.modified = modified;
	}
}
