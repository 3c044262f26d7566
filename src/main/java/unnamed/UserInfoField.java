package unnamed;

/** A user field of a licence: the user's name, e-mail address or company. */
public enum UserInfoField {
	USER_NAME, USER_MAIL, USER_COMPANY
}
