/*
 * Lets a thread wait on one shared monitor until signal wakes every waiter, or for at most 500 ms.
 */
package unnamed;

public final class WaitSignal
{
	public static WaitSignal INSTANCE = new WaitSignal();
	
	public final synchronized void await()
	{
		try
		{
			wait(500);
		}
		catch (Exception ee) { }
	}
	
	public final synchronized void signal()
	{
		notifyAll();
	}
}
