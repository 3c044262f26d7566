package unnamed;

/** Failure of an encryption or decryption in {@link CryptUtil}. */
public class CryptoException extends Exception {

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
