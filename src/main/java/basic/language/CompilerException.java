package basic.language;

/**
 * A script that cannot be compiled.
 */
public class CompilerException extends Exception
{
	public CompilerException(String message)
	{
		super(message);
	}
}
