package Log;

/**
 * Prints messages to standard output and exceptions to standard error.
 */
public final class Log_2
{
	public Log_2()
	{
	}
	
	public static void out(String msg)
	{
		System.out.print(msg);
	}
	
	public static void outln(String msg)
	{
		System.out.println(msg);
	}
	
	public static void exception(Exception e)
	{
		e.printStackTrace();
	}
}
