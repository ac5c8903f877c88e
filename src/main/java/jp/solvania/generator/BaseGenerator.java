/*
 * Writes the text that XMLManager.output produces for the Card class into base.txt in the working
 * directory, and only prints any failure.
 */
package jp.solvania.generator;

import java.io.FileWriter;

import jp.solvania.game.card.Card;
import jp.solvania.system.XMLManager;

public class BaseGenerator
{
	public static void main(String[] args)
	{
		try
		{
			FileWriter writer = new FileWriter("base.txt");
			writer.write(XMLManager.output(Card.class));
			writer.close();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
