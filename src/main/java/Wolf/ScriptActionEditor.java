/*
 * Declares an empty public class with no fields or methods.
 */
package Wolf;

public class ScriptActionEditor
{
}
