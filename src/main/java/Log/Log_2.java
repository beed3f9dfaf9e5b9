package Log;

/**
 * Every method has an empty body, so calls here print and record nothing.
 */
public final class Log_2
{
	public Log_2()
	{
	}
	
	public static void out(String msg)
	{
	}
	
	public static void outln(String msg)
	{
	}
	
	public static void exception(Exception e)
	{
	}
}
