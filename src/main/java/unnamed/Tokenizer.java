/*
 * Splits text on spaces, skipping runs of them; nextToken returns the next word, or null once only
 * spaces remain.
 */
package unnamed;

public final class Tokenizer
{
	private final String text;
	private int position;

	public Tokenizer(String text)
	{
		this.text = text;
		this.position = 0;
	}

	public final String nextToken()
	{
		int start = position;
		
		while (start < text.length() && text.charAt(start) == ' ')
			start++;

		if (start >= text.length())
				return null;

		int end = start;
		
		while (end < text.length() && text.charAt(end) != ' ')
			end++;

		position = end;
		
		return text.substring(start, end);
	}
}
