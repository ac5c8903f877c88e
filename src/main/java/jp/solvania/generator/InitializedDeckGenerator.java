/*
 * Writes the entries that Deck.getInstance holds under スターターデッキ to data/initial.deck. It puts one
 * entry per line with no trailing newline, and only prints any failure.
 */
package jp.solvania.generator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Iterator;

import jp.solvania.deck.Deck;

public class InitializedDeckGenerator
{
	public static void main(String[] args)
	{
		try
		{
			BufferedWriter writer = new BufferedWriter(new FileWriter("data/initial.deck"));
			Deck deck = Deck.getInstance();
			Iterator<String> i = deck.get("スターターデッキ").iterator();
			while(i.hasNext())
			{
				writer.append(i.next());
				if(i.hasNext())
					writer.append('\n');
			}
			writer.close();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
