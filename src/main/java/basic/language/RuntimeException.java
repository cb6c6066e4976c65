package basic.language;

/**
 * An error while a script runs (not java.lang.RuntimeException).
 */
public class RuntimeException extends Exception
{
	public RuntimeException(String message)
	{
		super(message);
	}
}
